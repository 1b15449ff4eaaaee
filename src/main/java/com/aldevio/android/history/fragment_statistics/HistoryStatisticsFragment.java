/*
 * Lists every coordinate point of a history result, flattened across all its items, and opens a
 * detail dialog for a tapped point. onCreateView builds a StatisticsPresenter with the fragment
 * manager and passes it the arguments and the activity's intent. The presenter answers with
 * displayList or showSearchError. A tap passes the row position back to the presenter, which opens
 * the dialog.
 */
package com.aldevio.android.history.fragment_statistics;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.aldevio.android.R;
import com.aldevio.android.adapters.ItemHistoryAdapter;
import com.aldevio.android.api.responses.GetHistoryResult;
import com.aldevio.android.models.HistoryItemCoord;

import java.util.ArrayList;

public class HistoryStatisticsFragment extends Fragment implements StatisticsContract.MainView, ItemHistoryAdapter.ItemPositionClickListener {

    /**
     * Kept as a field because onItemClick needs the same presenter, and the coordinate list it
     * built, long after onCreateView returns.
     */
    private StatisticsPresenter mStatisticsPresenter;

    @BindView(R.id.list_item)
    RecyclerView itemList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistics, container, false);
        // Binding has to happen before getBundle, because the presenter calls displayList while it
        // runs.
        ButterKnife.bind(this, view);
        mStatisticsPresenter = new StatisticsPresenter(getContext(), this, getActivity(), getFragmentManager());
        mStatisticsPresenter.getBundle(getArguments(), getActivity().getIntent());
        return view;
    }

    @Override
    public void showSearchError() {
        Toast.makeText(getContext(), getContext().getString(R.string.errorHappened) , Toast.LENGTH_SHORT).show();
        // On error the whole host activity is closed, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void displayList(GetHistoryResult getHistoryResult, ArrayList<HistoryItemCoord> historyItemCoords) {

        // Gson turns the sensors field into one JSON string for the adapter. The list passed in is
        // the presenter's own, so adapter positions index that list directly.
        ItemHistoryAdapter itemArrayAdapter = new ItemHistoryAdapter(getContext(), historyItemCoords, new Gson().toJson(getHistoryResult.sensors));
        itemArrayAdapter.setItemClickListener(this);
        itemList.setLayoutManager(new LinearLayoutManager(getContext()));
        itemList.setItemAnimator(new DefaultItemAnimator());
        itemList.setAdapter(itemArrayAdapter);
    }

    @Override
    public void onItemClick(int pos) {
        // pos is the row index, which the presenter uses on its flattened coordinate list.
        mStatisticsPresenter.openDialogFragment(pos);
    }
}
