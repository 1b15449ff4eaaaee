/*
 * Shows the list of history items carried in this fragment's arguments and hands a tapped item to
 * the host activity so it can open a map. onCreateView binds the views, then builds a presenter
 * that reads the arguments. The presenter calls back into this fragment: showSearchError on
 * failure, or displayList with the result. Item taps arrive through ItemClickListener.onClick and
 * go to the host activity, which must implement OpenMap.
 */
package com.aldevio.android.history.fragment_route;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldevio.android.R;
import com.aldevio.android.adapters.HistoryItemAdapter;
import com.aldevio.android.api.responses.GetHistoryResult;
import com.aldevio.android.models.HistoryItem;

public class HistoryDetailFragment extends Fragment implements HistoryDetailContract.MainView, ItemClickListener {

    @BindView(R.id.list_device)
    RecyclerView recyclerViewDeviceList;
    @BindView(R.id.layout_empty_data)
    View emptyDataView;

    private OpenMap listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_detail, container, false);
        // Binding has to happen before the presenter runs, because getBundleData calls displayList
        // straight away and that method uses the bound RecyclerView and empty-data view.
        ButterKnife.bind(this, view);

        // The presenter is local and not kept, so it does its work once for each view creation and
        // re-reads the arguments every time.
        HistoryDetailPresenter mHistoryDetailPresenter = new HistoryDetailPresenter(
                getContext(),
                this,
                getActivity());
        mHistoryDetailPresenter.getBundleData(getArguments());

        // The cast throws ClassCastException when the host activity does not implement OpenMap.
        listener = (OpenMap) getActivity();

        return view;
    }

    @Override
    public void showSearchError() {
        Toast.makeText(getContext(), getContext().getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
        // Pops the most recent back stack entry, so the failed screen is left as soon as the toast
        // is shown.
        getFragmentManager().popBackStack();
    }

    @Override
    public void displayList(GetHistoryResult getHistoryResult) {
        // A null result shows the empty-data layout and leaves the RecyclerView without an
        // adapter.
        if (getHistoryResult == null) {
            emptyDataView.setVisibility(View.VISIBLE);
            return;
        }

        // The adapter gets the item list and also the whole result it came from.
        HistoryItemAdapter itemArrayAdapter = new HistoryItemAdapter(getContext(), getHistoryResult.items, getHistoryResult);
        itemArrayAdapter.setClickListener(this);

        recyclerViewDeviceList.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewDeviceList.setItemAnimator(new DefaultItemAnimator());
        recyclerViewDeviceList.setAdapter(itemArrayAdapter);
    }

    @Override
    public void onClick(HistoryItem historyItem) {
        listener.displayMap(historyItem);
    }

    /**
     * Contract for the host activity, which receives the tapped item and decides how to show it on
     * a map.
     */
    public interface OpenMap {
        void displayMap(HistoryItem historyItem);
    }
}
