/*
 * Inflates the match layout and reads the Game from the arguments. It looks up the away and home
 * schools by id in DataManager and fills each side's name and logo. TeamDetailsFragment.bindState
 * then fills the state line and scores.
 */
package com.allator.gdc.detail;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allator.gdc.R;
import com.allator.gdc.data.DataManager;
import com.allator.gdc.data.ImageLoader;
import com.allator.gdc.data.model.Game;
import com.allator.gdc.data.model.Team;

/**
 * Shows one match, passed under "MATCH_ITEM", in the team screen's header card: away on the left,
 * home on the right, and the same state line and scores.
 */
public class MatchDetailsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_match_details, container, false);
        // The arguments must hold a Game under this key; without arguments, getArguments() returns
        // null and this line throws.
        Game match = (Game) getArguments().getSerializable("MATCH_ITEM");
        // The findSchoolById result is used without a null check, so both team ids must match
        // stored schools.
        bindTeam(root, R.id.left_school_text, R.id.left_image, DataManager.getInstance().findSchoolById(match.awayId));
        bindTeam(root, R.id.right_school_text, R.id.right_image, DataManager.getInstance().findSchoolById(match.homeId));
        TeamDetailsFragment.bindState(root, match);
        return root;
    }

    private void bindTeam(View root, int textId, int imageId, Team team) {
        ((TextView) root.findViewById(textId)).setText(team.getDisplayName());
        ImageView imageView = (ImageView) root.findViewById(imageId);
        // The tag is set before any load; loadImage receives the same value 0.
        imageView.setTag(0);
        // A team without a logo URL shows the bundled default logo, and no load is started.
        if (team.logoUrl != null)
            ImageLoader.loadImage(team.logoUrl, imageView, 0);
        else
            imageView.setImageResource(R.drawable.default_logo);
    }
}
