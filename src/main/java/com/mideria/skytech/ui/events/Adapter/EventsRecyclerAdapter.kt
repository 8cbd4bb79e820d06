/*
 * Shows a list of events as rows of text, one row per item in the list passed in. The layout is
 * inflated once per row in onCreateViewHolder and wrapped in viewHolder, which finds its six text
 * views a single time. onBindViewHolder then fills those views from the item at the given
 * position. addEvents adds more items to the end of the same list that getItemCount and
 * onBindViewHolder read.
 */
package com.mideria.skytech.ui.events.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mideria.skytech.R
import com.mideria.skytech.data.model.events.EventModel

public class EventsRecyclerAdapter(val array: ArrayList<EventModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * The view lookups run once, when the holder is built, so binding a recycled row does not
     * search the view tree again.
     */
    inner class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageChar = itemView.findViewById<TextView>(R.id.EventsItem_CircleImage_Text)

        val actionName = itemView.findViewById<TextView>(R.id.EventsItem_Action_Name)
        val actionType = itemView.findViewById<TextView>(R.id.EventsItem_Action_Type)

        val price = itemView.findViewById<TextView>(R.id.EventsItem_Value)

        val date = itemView.findViewById<TextView>(R.id.EventsItem_Date)

        val eventId = itemView.findViewById<TextView>(R.id.EventsItem_ID)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // With attachToRoot false, the RecyclerView adds the row itself, while parent still
        // supplies the row's layout params.
        var view =
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.event_list_item,
                    parent,
                    false
                )

        return viewHolder(view)
    }

    override fun getItemCount(): Int {
        return array.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // This cast holds because onCreateViewHolder only ever returns viewHolder.
        val viewHolder = holder as viewHolder;

        // The circle shows a 1-based row number, so position 0 shows "1".
        viewHolder.imageChar.setText(
            (position + 1).toString()
        );

        viewHolder.actionName.setText(
            array.get(position)?.action
        )

        viewHolder.actionType.setText(
            array.get(position)?.col_name
        )

        viewHolder.price.setText(
            array.get(position)?.new_text
        )

        viewHolder.date.setText(
            array.get(position)?.date_action
        )

        viewHolder.eventId.setText(
            array.get(position)?.id
        )
    }

    /**
     * addAll returns false when extraItems is empty, because the list is then unchanged.
     */
    fun addEvents(extraItems: ArrayList<EventModel>): Boolean {

        return array.addAll(extraItems);
    }


}
