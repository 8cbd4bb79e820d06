/*
 * Shows a list of BillModel entries in a RecyclerView, one bill_list_item row per entry.
 * onCreateViewHolder inflates a row and caches its seven TextViews in viewHolder, and
 * onBindViewHolder copies one model's fields into them. The backing list is the constructor's
 * array, which addBills can extend.
 */
package com.mideria.skytech.ui.bills.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mideria.skytech.R
import com.mideria.skytech.data.model.bills.BillModel

class BillsRecyclerAdapter(val array: ArrayList<BillModel?>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.bill_list_item, parent, false)
        return viewHolder(v)
    }

    override fun getItemCount(): Int {
        return array.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as viewHolder).imageChar.text = array.get(position)?.id.toString()
        holder.date.text = array.get(position)?.renewal_date
        holder.profileName.text = array.get(position)?.profile
        holder.price.text = array.get(position)?.price_invoice.toString()
        holder.actionType.text = array.get(position)?.operation
        holder.status.text = array.get(position)?.status
        holder.billId.text = array.get(position)?.ID
    }

    /**
     * Appends in place and returns addAll's result. Nothing here notifies the adapter, so the
     * caller must do that before new rows show.
     */
    fun addBills(extraItems: ArrayList<BillModel?>): Boolean {
        return array.addAll(extraItems)
    }


    inner class viewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageChar = view.findViewById<TextView>(R.id.BillsItem_CircleImage_Text)
        val price = view.findViewById<TextView>(R.id.BillsItem_Value)
        val date = view.findViewById<TextView>(R.id.BillsItem_Date)
        val profileName = view.findViewById<TextView>(R.id.BillsItem_Action_Profile_Name)
        val actionType = view.findViewById<TextView>(R.id.BillsItem_Action_Type)
        val status = view.findViewById<TextView>(R.id.BillsItem_Status)
        val billId = view.findViewById<TextView>(R.id.BillsItem_Id)
    }
}
