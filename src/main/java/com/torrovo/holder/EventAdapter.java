/*
 * Shows event entries, each with a holiday text and its year, day and date-range fields, through
 * an ArrayAdapter whose row layout is chosen by the caller. getView builds a Holder for each row
 * and lets setUp copy the model's fields into the row's text views.
 */
package com.torrovo.holder;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;
import com.torrovo.modal.EventModal;

import java.util.List;

public class EventAdapter extends ArrayAdapter<EventModal> {
   private int layout;
   /**
    * This is the same list handed to ArrayAdapter. Any change made through the adapter's add or
    * remove methods therefore shows up here as well.
    */
   private List<EventModal> objects=null;
   /**
    * Static, so the most recently built adapter's application context replaces any earlier one. The
    * adapter's own context must be an Activity or the cast in getView fails.
    */
   public static Context c;

   public EventAdapter(@NonNull Context context, int resource, @NonNull List<EventModal> objects) {
      super(context, resource, objects);
      layout = resource;
      c = context.getApplicationContext();
      this.objects = objects;
   }

   @NonNull
   @Override
   public View getView(final int position, View convertView, ViewGroup parent) {
      // The cast requires the adapter to have been built with an Activity context, as the field
      // comment above states.
      LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
      // A fresh row is inflated on every call instead of reusing convertView. The holder stored
      // below is therefore never read back by this method.
      convertView = inflater.inflate(layout, parent, false);

      Holder holder = new Holder();
      holder.demo = objects.get(position);
      holder.holiday = convertView.findViewById(R.id.holiday);
      holder.date_year = convertView.findViewById(R.id.date_year);
      holder.date_day = convertView.findViewById(R.id.date_day);
      holder.date_to = convertView.findViewById(R.id.date_range);
      setUp(holder); //bind data
      // The holder is attached to the row so that code holding the row view can reach the item it
      // shows.
      convertView.setTag(holder);

      return convertView;
   }


   /**
    * Concatenating with "" turns any field value into a string, including a number. A null field
    * appears as the text "null".
    */
   private static void setUp(@NonNull Holder holder) {
      holder.holiday.setText("" + holder.demo.holiday);
      holder.date_year.setText("" + holder.demo.date_year);
      holder.date_day.setText("" + holder.demo.date_day);
      holder.date_to.setText("" + holder.demo.date_to);
   }

   public static class Holder {
      EventModal demo;
      TextView holiday;
      TextView date_year;
      TextView date_day;
      TextView date_to;
   }


}
