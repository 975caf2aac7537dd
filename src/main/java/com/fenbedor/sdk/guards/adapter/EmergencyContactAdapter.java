/*
 * ListView adapter over a list of Contact objects, with one row per contact showing its nickname
 * under a group label chosen from its rank. The list is held by reference, so getCount and getView
 * always read its current contents, and callers must call notifyDataSetChanged after changing it.
 */
package com.fenbedor.sdk.guards.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbedor.sdk.guards.R;
import com.fenbedor.sdk.guards.model.Contact;

import java.util.List;

/**
 * 紧急联系人列表适配器
 */
public class EmergencyContactAdapter extends BaseAdapter {

    private Context context;

    public EmergencyContactAdapter(List<Contact> contacts, Context context) {
        this.contacts = contacts;
        this.context = context;
    }

    private List<Contact> contacts;

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmergencyContactViewHolder contactViewHolder;
        // Recycled rows are reused through the holder stored as the view's tag; the layout is
        // inflated and the two text views are looked up only for new rows.
        if (convertView == null) {
            contactViewHolder = new EmergencyContactViewHolder();
            convertView = View.inflate(context, R.layout.fenbedor_item_emergency_contact, null);
            contactViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_item_emergency_contact_name);
            contactViewHolder.groupText = (TextView) convertView.findViewById(R.id.tv_item_emergency_contact);
            convertView.setTag(contactViewHolder);
        } else {
            contactViewHolder = (EmergencyContactViewHolder) convertView.getTag();
        }
        contactViewHolder.groupText.setText(getGroupTitle(position));
        contactViewHolder.nameText.setText(contacts.get(position).getNick());
        return convertView;
    }

    private String getGroupTitle(int position) {
        // Rank 5 gives the first-contacts label and any other rank gives the second-contacts
        // label; for example, ranks 5 and 3 show first and second.
        return contacts.get(position).getRank() == 5 ? context.getString(R.string.fenbedor_first_contacts) : context.getString(R.string.fenbedor_second_contacts);
    }

    private class EmergencyContactViewHolder {
        TextView nameText;
        TextView groupText;
    }
}
