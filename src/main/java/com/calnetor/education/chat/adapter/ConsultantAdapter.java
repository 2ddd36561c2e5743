/*
 * Binds a list of consultants to list-view rows, reusing each row's child views through a holder
 * kept in the row's tag and loading avatars with Picasso. getView reads the consultant at the
 * requested position and fills the avatar, the name, a '公众号: ' label with the number, and the
 * address. setUserAvatar chooses between a remote image and the bundled default. The adapter keeps
 * the caller's list reference, so changes to that list appear once the list view is told to
 * refresh.
 */
package com.calnetor.education.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.model.ConsultantModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ConsultantAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ConsultantModel.Consultant> consultantModelList;
    private LayoutInflater layoutInflater;
    public ConsultantAdapter(Context mContext,ArrayList<ConsultantModel.Consultant> consultantModelList){
        this.mContext = mContext;
        this.consultantModelList = consultantModelList;
        layoutInflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        return consultantModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return consultantModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an id follows the slot and not the consultant
        // when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ConsultantModel.Consultant data = consultantModelList.get(position);
        // A null convertView means no row is available for reuse. The holder built here is stored
        // as the tag, so later calls that take the other branch skip the findViewById lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_consultant, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.consultantTitle = (TextView) convertView.findViewById(R.id.consultantTitle);
            holder.consultantName = (TextView) convertView.findViewById(R.id.consultantName);
            holder.consultantAddress=(TextView)convertView.findViewById(R.id.consultantAddress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setUserAvatar(mContext, data.getAvatar(), holder.avatar);
        holder.consultantTitle.setText(data.getName());
        // The consultantName view holds the number with its 公众号 label, while the consultant's name
        // goes into consultantTitle.
        holder.consultantName.setText("公众号: " + data.getNumber());
        holder.consultantAddress.setText(data.getAddress());
        return convertView;
    }

    /**
     * 显示头像
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void setUserAvatar(Context context, String url,
                                     ImageView imageView) {
        // A missing or empty URL loads default_avatar directly. Otherwise default_avatar stays as
        // a placeholder until the remote image arrives.
        if (url == null || TextUtils.isEmpty(url)) {

            Picasso.with(context).load(R.drawable.default_avatar)
                    .into(imageView);
        } else {

            Picasso.with(context).load(url)
                    .placeholder(R.drawable.default_avatar).into(imageView);
        }
    }

    private class ViewHolder {
        ImageView avatar;
        TextView consultantTitle;
        TextView consultantName;
        TextView consultantAddress;

    }
}
