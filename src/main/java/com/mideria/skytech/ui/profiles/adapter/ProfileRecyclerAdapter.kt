/*
 * Binds each ProfileModel to a profile_list_item row, showing its name, price, upload and download
 * values, migration support and a 1-based index. The change button passes the row's position as a
 * string to CallBackCaller, and the receiver has to turn that string back into a list index.
 */
package com.mideria.skytech.ui.profiles.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mideria.skytech.R
import com.mideria.skytech.Utils.CallBackCaller
import com.mideria.skytech.data.model.RegisterModels.ProfileModel

/**
 * The list is kept by reference, and getItemCount reads its size on every call, so changes to it
 * show up only after the adapter is notified.
 */
class ProfileRecyclerAdapter(val array: ArrayList<ProfileModel>, val context: Context, val callBackCaller: CallBackCaller) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Looks up every row view once when the holder is created, so binding only sets values.
     */
    inner class viewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val profileName: TextView = itemView.findViewById(R.id.Profile_Item_Name)
        val price: TextView = itemView.findViewById(R.id.Profile_Item_Price)
        val upload: TextView = itemView.findViewById(R.id.Profile_Item_Upload_Text)
        val download: TextView = itemView.findViewById(R.id.Profile_Item_Download_Text)
        val changeButton:TextView =itemView.findViewById(R.id.Profile_Item_Change)
        val imageChar:TextView=itemView.findViewById(R.id.Profile_Item_CircleImage_Text)
        val divider:ImageView=itemView.findViewById(R.id.Profile_Item_Divider)
        val space:ImageView=itemView.findViewById(R.id.Profile_Item_Space)
        val support:TextView=itemView.findViewById(R.id.Profile_Item_Support)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.profile_list_item, parent, false)
        return viewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return array.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as viewHolder).profileName.text=array.get(position)?.name
        holder.price.text=array.get(position)?.price.toString()
        // Joins the localized label and the value with a space, for example "Upload 10" for up =
        // 10.
        holder.upload.text=context.getString(R.string.upload) + " " + array.get(position)?.up.toString()
        holder.download.text=context.getString(R.string.download) + " " + array.get(position)?.down.toString()

        // Only a carryOver of exactly 0 shows the no-migration text; any other value shows the
        // supports-migration text.
        if(array.get(position)?.carryOver==0){
            holder.support.text=context.getText(R.string.doesnot_support_migration)
        }else{
            holder.support.text=context.getText(R.string.support_migration)
        }

        // Last item shows a spacer instead of the divider
        if(position==array.size-1){
            holder.divider.visibility=View.GONE
            holder.space.visibility=View.VISIBLE
        }else{
            holder.divider.visibility=View.VISIBLE
            holder.space.visibility=View.GONE
        }

        // The listener is replaced on every bind, so a recycled row reports the position it was
        // last bound to.
        holder.changeButton.setOnClickListener {
            callBackCaller.onClick(position.toString())
        }

        // Positions start at 0, so the first row shows "1" and the fifth shows "5".
        holder.imageChar.text= (position+1).toString()


    }

}
