/*
 * Supplies an expandable navigation list with one group row per NavModel. Only the group whose tab
 * text is "Accounts" has children. Those children are built from the shared Global.UserNameList
 * map as "username##userid" strings, followed by a final "Add Account" entry. getChildView splits
 * each string to show the name and a first-letter badge, and colours the badge green when the
 * userid matches the saved "username" preference.
 */
package in.briraro;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.briraro.models.NavModel;
import in.briraro.models.UserAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NavAdapter extends BaseExpandableListAdapter {
    Activity activity;
    ArrayList<NavModel> arrayList;
    int[] arrNavIcon = {R.drawable.circle, R.drawable.profile, R.drawable.att, R.drawable.assign,
            R.drawable.clck, R.drawable.money, R.drawable.exam, R.drawable.book, R.drawable.bus, R.drawable.ic_sms_white_24dp, R.drawable.events, R.drawable.cp, R.drawable.logout};

    public NavAdapter(ArrayList<NavModel> arrayList, Activity activity) {
        this.arrayList = arrayList;
        this.activity = activity;
    }

    @Override
    public int getGroupCount() {
        return arrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // For example, with two saved accounts this returns 3, the extra child being the "Add
        // Account" row.
        if (arrayList.get(groupPosition).getTab().equals("Accounts")) {
            return Global.UserNameList.size() + 1;
        } else {
            return 0;
        }

    }

    @Override
    public Object getGroup(int groupPosition) {

        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (arrayList.get(groupPosition).getTab().equals("Accounts")) {
            // The list is rebuilt from the map on every call, so it always reflects
            // Global.UserNameList's current contents.
            List<String> list = new ArrayList<String>();

            Iterator<HashMap.Entry<String, UserAccount>> itr = Global.UserNameList.entrySet().iterator();
            while (itr.hasNext()) {
                HashMap.Entry<String, UserAccount> entry = itr.next();
                // The name and id are joined with "##" so getChildView can split them apart again.
                list.add(entry.getValue().getUsername() + "##" + entry.getValue().getUserid());
            }
            // Appending at list.size() puts "Add Account" last, at a childPosition equal to the
            // number of accounts.
            list.add(list.size(), "Add Account");
            return list.get(childPosition);
        } else {
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String groupTitle = (String) this.getGroup(groupPosition);

        // Reuses convertView when one is given and inflates adapter_nav only for a new row.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_nav, null);
        }
        TextView lblText = (TextView) convertView.findViewById(R.id.navText);
        ImageView imageView = (ImageView) convertView.findViewById(R.id._iv_nav_icon);
        lblText.setText(arrayList.get(groupPosition).getTab());
        imageView.setImageResource(arrayList.get(groupPosition).getResource());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final String childText = (String) this.getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_nav_child, null);
        }
        if (childText != null) {

            TextView lblText = (TextView) convertView.findViewById(R.id.navText);
            // For "Add Account" the split yields one element, so arr[1] is read only in the
            // account branch.
            String arr[] = childText.split("##");
            lblText.setText(arr[0]);

            TextView icontext = (TextView) convertView.findViewById(R.id.icontext);
            // The colour is reset to white first because a reused view may still carry the green
            // from another account.
            icontext.setTextColor(Color.WHITE);
            ImageView imageView = (ImageView) convertView.findViewById(R.id._iv_nav_icon);
            if (childText == null || !childText.equals("Add Account")) {
                // The badge shows the name's first character. For example, "abc##42" gives "a".
                icontext.setText(arr[0].substring(0, 1));
                imageView.setImageResource(R.drawable.ic_lens_black_24dp);
                // The account whose userid equals the saved "username" preference gets a green
                // badge. OtpVerify stores the global id under that key.
                if (arr[1].equals(Utils.getSavedPreferences(activity, "username", ""))) {
                    icontext.setTextColor(Color.GREEN);
                }
                icontext.setVisibility(View.VISIBLE);
            } else {
                imageView.setImageResource(R.drawable.baseline_person_add_white_18dp);
                icontext.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true makes every child selectable, so taps reach the list's child-click
        // handling.
        return true;
    }
}
