/*
 * Shows a numbered list of bandwidth sessions, where each row's view holder looks up its six text
 * views once and binding copies that item's IP, start and end dates, session time and quota into
 * them. The adapter reads and grows the same list it was given, so addBandwidth only appends, and
 * the caller must notify the adapter afterwards for new rows to be drawn.
 */
package com.mideria.skytech.ui.bandwidth.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mideria.skytech.R
import com.mideria.skytech.data.model.bandwidth.BandwidthModel

class BandwidthRecyclerAdapter(val array: ArrayList<BandwidthModel?>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.bandwidth_list_item, parent, false)
            return viewHolder(view)
        }

        override fun getItemCount(): Int {
            return array.size
        }

        /**
         * The cast holds because onCreateViewHolder only makes viewHolder. The circle shows the
         * 1-based row number, so position 0 shows "1", and a null item passes null to every other
         * field.
         */
        override fun onBindViewHolder(holder_: RecyclerView.ViewHolder, position: Int) {

            val holder = holder_ as viewHolder
            holder.imageChar.text = (position+1).toString()
            holder.ipValue.text=array[position]?.ip
            holder.sessionStart.text=array[position]?.start_date
            holder.sessionEnd.text=array[position]?.end_date
            holder.sessionTime.text=array[position]?.sessiontime
            holder.usage.text=array[position]?.all_quota

        }

        inner class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imageChar: TextView = itemView.findViewById(R.id.BandwidthItem_CircleImage_Text)
            val ipValue: TextView = itemView.findViewById(R.id.BandwidthItem_Ip)
            val sessionStart: TextView = itemView.findViewById(R.id.BandwidthItem_Session_Start)
            val sessionEnd: TextView = itemView.findViewById(R.id.BandwidthItem_Session_End)
            val sessionTime: TextView = itemView.findViewById(R.id.BandwidthItem_Session_Time)
            val usage : TextView = itemView.findViewById(R.id.BandwidthItem_Usage)
        }

        /**
         * Returns true when at least one item was added and false for an empty list. It does not
         * notify the adapter.
         */
        fun addBandwidth(extraItems: ArrayList<BandwidthModel>): Boolean {
            return array.addAll(extraItems)
        }

    }
