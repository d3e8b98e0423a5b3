/*
 * Lists the screen's programs through ProgramListAdapter and adds a program when the add button is
 * pressed, allowing at most 16. Adding constructs a Program on App.screen, saves the screen and
 * opens the program at the list's last index in MainActivity.obj.
 */
package com.soldanor.led.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.soldanor.led.R;
import com.soldanor.led.activity.MainActivity;
import com.soldanor.led.adapter.ProgramListAdapter;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.Program;

import me.drakeet.support.toast.ToastCompat;

public class ProgramListFragment extends Fragment {
    private ListView mListView;
    private ProgramListAdapter mAdapter;
    private Button btn_addp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.fragment_programedit, container, false);
        mListView = contextView.findViewById(R.id.listView);
        mAdapter = new ProgramListAdapter(getActivity());
        mListView.setAdapter(mAdapter);

        btn_addp = contextView.findViewById(R.id.btn_addp);

        btn_addp.setOnClickListener(v -> AddProgram());

        initData();
        return contextView;
    }

    /**
     * Only refreshes the adapter, and does nothing while App.screen is null.
     */
    public void initData() {
        if (App.screen == null) return;
        mAdapter.notifyDataSetChanged();
    }

    private void AddProgram()
    {
        if (App.screen == null) return;
        // With 16 or more programs a toast is shown and nothing is created.
        if (App.screen.getProgramDescribe().size() >= 16) {
            ToastCompat.makeText(getActivity(), getActivity().getResources().getString(R.string.maxprogram), Toast.LENGTH_SHORT).show();
            return;
        }

        new Program(App.screen);

        App.saveScreen();

        // The index is the last position of the program list as read after construction, e.g. 2
        // when the list then holds 3 programs.
        MainActivity.obj.openNewProgram(App.screen.getProgramDescribe().size() - 1);
    }
}
