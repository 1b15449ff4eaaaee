/*
 * Dialog that shows one HistoryItemCoord taken from its "data" argument: time, altitude and speed,
 * then one row for each sensor reading. Sensor names and values go into two parallel
 * LinearLayouts, so the nth name lines up with the nth value. Touching outside the dialog or
 * pressing Close dismisses it.
 */
package com.aldevio.android.history.fragment_statistics;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevio.android.R;
import com.aldevio.android.models.HistoryItemCoord;
import com.aldevio.android.models.HistorySensorData;

import java.text.MessageFormat;
import java.util.ArrayList;

public class ItemDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature has to be requested before the dialog's content is set, so it is done
        // here, before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        return inflater.inflate(R.layout.fragment_statistics_dialog, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView time = view.findViewById(R.id.text_view_time_value);
        TextView altitude = view.findViewById(R.id.text_view_altitude_value);
        TextView speed = view.findViewById(R.id.text_view_speed_value);
        Button close = view.findViewById(R.id.button_close);

        // Needs arguments holding a HistoryItemCoord under "data", as
        // StatisticsPresenter.openDialogFragment supplies.
        HistoryItemCoord historyItemCoord = (HistoryItemCoord) getArguments().getSerializable("data");
        // Appending an empty string turns each value into text. If these fields are ints, this
        // stops setText from reading them as string resource ids.
        time.setText(historyItemCoord.raw_time + "");
        altitude.setText(historyItemCoord.altitude + "");
        speed.setText(historyItemCoord.speed + "");

        // Get all sensors data and create Textviews dynamically
        ArrayList<HistorySensorData> sensorsData = historyItemCoord.sensors_data;
        // An empty sensor list adds no rows, leaving only the fixed fields.
        for (int i = 0 ; i < sensorsData.size() ; i++) {
            // Labels count from one: index 0 becomes "1 Sensor".
            int number = i+1;
            // TextView for Sensor name
            LinearLayout namesLayout = view.findViewById(R.id.layout_linear_names);
            TextView nameView = new TextView(getContext());
            namesLayout.addView(nameView);
            nameView.setText(MessageFormat.format("{0} Sensor", number));
            nameView.setGravity(Gravity.CENTER);
            nameView.setTypeface(Typeface.DEFAULT_BOLD);

            // TextView for Sensor value
            LinearLayout valuesLayout = view.findViewById(R.id.layout_linear_values);
            TextView valueView = new TextView(getContext());
            valuesLayout.addView(valueView);
            // MessageFormat formats numbers by locale, unlike the concatenation above. In an
            // English locale, 1234.5 shows as "1,234.5" and 1.23456 is rounded to "1.235".
            valueView.setText(MessageFormat.format("{0}", sensorsData.get(i).value));
            valueView.setGravity(Gravity.CENTER);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog, the same as touching outside it.
                dismiss();
            }
        });

    }

}
