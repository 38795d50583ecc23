/*
 * Backs the sound list with a list of file path strings, showing only each file's name in a row.
 * getItem returns the full path and the item id is simply the position. Rows are reused through a
 * holder kept in the view tag, and each menu icon is tagged with its row position.
 */
package com.dm.apps.qiblacompass.prayertimes;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

public class GridAdapter extends BaseAdapter  {

    private List<String> list;
    private LayoutInflater layoutInflater;
    private Context context;
    ProgressDialog pDialog;

    static String password;
    public static boolean b;
    private View myView;
    String unzipFile;

    public GridAdapter(Context context, List<String> list) {
        this.context = context;

        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        myView = convertView;
        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            // Inflating with a null parent means the layout params of the row's XML root are not
            // applied.
            myView = layoutInflater.inflate(R.layout.my_work_row, null);

            holder.imageView = (ImageView) myView.findViewById(R.id.mywork_row_image);
            holder.textView = (TextView) myView.findViewById(R.id.txt);
            holder.menuBtn = (ImageView) myView.findViewById(R.id.menuImg);
            myView.setTag(holder);
        }
        else {

            holder = (ViewHolder) myView.getTag();
        }

        File file = new File(list.get(position));
        // Only the last path segment is shown; for example, "/storage/emulated/0/Music/adhan.mp3"
        // is displayed as "adhan.mp3".
        holder.textView.setText(file.getName());

        // This is set on every bind because recycled rows would otherwise keep an old position.
        holder.menuBtn.setTag(position);
        return myView;
    }

    private class ViewHolder {
        ImageView menuBtn;
        ImageView imageView;
        TextView textView;
    }


}
