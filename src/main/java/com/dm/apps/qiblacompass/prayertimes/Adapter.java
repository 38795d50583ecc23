/*
 * Lists the holy days of one year, as returned by HicriDate.getHolydays. Each int[] holds the
 * Hijri date at indices 0 to 2, the Gregorian day, month and year at indices 3 to 5, and a 1-based
 * holiday number at index 6. Both dates are passed to their constructors in reverse order; for
 * LocalDate that order is year, month, day. The view holder is stored under the R.id.viewholder
 * key so that the row's plain tag is free to carry the holiday number.
 */
package com.dm.apps.qiblacompass.prayertimes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dm.apps.qiblacompass.prayertimes.util.Utils;

import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;

public class Adapter extends ArrayAdapter<int[]> {

    @NonNull
    private final Context context;

    private List<int[]> days;

    private boolean hasInfo;

    public Adapter(@NonNull Context context, int year) {
        super(context, R.layout.names_item);
        this.context = context;
        days = HicriDate.getHolydays(year);
        Locale locale = Utils.getLocale();
        // Locale.equals also compares country and variant, so only a bare "de" or "tr" locale
        // turns on the "next" icon.
        hasInfo = new Locale("de").equals(locale) || new Locale("tr").equals(locale);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.calendar_item, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.name);
            holder.date = convertView.findViewById(R.id.date);
            holder.hicri = convertView.findViewById(R.id.hicri);
            holder.next = convertView.findViewById(R.id.next);
            // Visibility is set only when a row is inflated; recycled rows keep it, since hasInfo
            // is fixed for the adapter's life.
            holder.next.setVisibility(hasInfo ? View.VISIBLE : View.GONE);
            convertView.setTag(R.id.viewholder, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.viewholder);
        }
        int[] day = days.get(position);
        holder.hicri.setText(Utils.format(new HicriDate(day[2], day[1], day[0])));
        holder.date.setText(Utils.format(new LocalDate(day[5], day[4], day[3])));
        // Subtracts one to turn the 1-based holiday number into the 0-based index getHolyday
        // expects.
        holder.name.setText(Utils.getHolyday(day[6] - 1));
        // Puts the holiday number in the row's plain tag so code handling row clicks can read it.
        convertView.setTag(day[6]);
        return convertView;
    }

    @Override
    public int getCount() {
        // The count comes from days, not from ArrayAdapter's own storage, which nothing here
        // fills.
        return days.size();
    }

    private static class ViewHolder {
        TextView name, date, hicri;
        ImageView next;
    }
}
