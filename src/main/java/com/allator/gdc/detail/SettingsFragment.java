/*
 * Binds one switch to the boolean preference "gamedayCentral.NOTIFICATIONS_ENABLED". The switch
 * starts from the stored value. Each toggle saves the new value, then either calls
 * NotificationService.setInForeground(true) or unregisters the service's listener.
 */
package com.allator.gdc.detail;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.allator.gdc.NotificationService;
import com.allator.gdc.PreferenceStorage;
import com.allator.gdc.R;

/**
 * One switch for score notifications, on unless turned off.
 */
public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        Switch notifications = (Switch) root.findViewById(R.id.notifications_switch);
        notifications.setChecked(PreferenceStorage.loadBoolean(getActivity(), "gamedayCentral.NOTIFICATIONS_ENABLED"));
        // The listener is attached after setChecked, so restoring the stored state neither saves
        // it again nor calls NotificationService.
        notifications.setOnCheckedChangeListener(this);
        return root;
    }

    /**
     * Off stops the service hearing refreshes; on takes new baselines and restarts refreshing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The preference is written before the service call in both branches.
        PreferenceStorage.saveBoolean(getActivity(), "gamedayCentral.NOTIFICATIONS_ENABLED", isChecked);
        if (isChecked) {
            NotificationService.setInForeground(true);
        } else {
            NotificationService.unregisterListener();
        }
    }
}
