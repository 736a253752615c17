/*
 * Binds TeamMember objects to a RecyclerView, each row showing name, mobile number and email in
 * three TextViews from the item_team layout. ViewHolder looks the three views up once per inflated
 * row. onBindViewHolder only sets their text, so rows reused while scrolling need no further
 * lookups.
 */
package com.lorravia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorravia.R;
import com.lorravia.model.TeamMember;

import java.util.ArrayList;

/**
 * One row per team member: name, mobile number and email.
 */
public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<TeamMember> teamMembers;

    public TeamAdapter(Context context, ArrayList<TeamMember> teamMembers) {
        this.context = context;
        this.teamMembers = teamMembers;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_team, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TeamMember teamMember = teamMembers.get(position);
        holder.nameText.setText(teamMember.getName());
        holder.mobileText.setText(teamMember.getMobile());
        // A null field shows as an empty line, because TextView treats null text as empty.
        holder.emailText.setText(teamMember.getEmail());
    }

    @Override
    public int getItemCount() {
        return teamMembers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, mobileText, emailText;

        ViewHolder(View view) {
            super(view);
            // All three ids must exist in item_team; otherwise the matching field stays null and
            // setText fails when a row is bound.
            nameText = (TextView) view.findViewById(R.id.txt_name);
            mobileText = (TextView) view.findViewById(R.id.txt_mobile);
            emailText = (TextView) view.findViewById(R.id.txt_email);
        }
    }
}
