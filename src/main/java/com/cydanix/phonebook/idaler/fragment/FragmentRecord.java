/*
 * Lists the audio files returned by AppFile.loadfileSD in a swipeable list, where each row can be
 * deleted from storage or played in an external audio app. onCreateView inflates the layout and
 * binds the views; onViewCreated then creates appfile and builds the list, so getData cannot run
 * before onViewCreated. After a delete the whole list is read again from storage instead of one
 * row being removed. The back label returns to the settings screen.
 */
package com.cydanix.phonebook.idaler.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydanix.phonebook.idaler.MainActivity;
import com.cydanix.phonebook.idaler.R;
import com.cydanix.phonebook.idaler.adapter.RecordAdapter;
import com.cydanix.phonebook.idaler.othor.Constant;
import com.cydanix.phonebook.idaler.recorder.AppFile;
import com.cydanix.phonebook.idaler.recorder.ItemFile;
import com.daimajia.swipe.util.Attributes;

import java.io.File;
import java.util.ArrayList;

public class FragmentRecord extends Fragment {
    private View view;
    /**
     * The current rows; getData swaps in a new list, so the callbacks always index the latest
     * listing.
     */
    private ArrayList<ItemFile> arr = new ArrayList<>();
    private ListView lv_record;
    private AppFile appfile;
    private RecordAdapter adapter;
    private Intent intent;
    private File file;
    private RelativeLayout rl_bar;
    private TextView tv_back, tv_record;
    private LinearLayout ln_main;
    private SharedPreferences sharedPreferences;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recorder, container, false);
        sharedPreferences = this.getActivity().getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
        findViewById();

        return view;
    }

    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        appfile = new AppFile(getActivity());
        // showRecord replaces this list straight away through getData.
        arr = new ArrayList<>();
        showRecord();
    }

    private void showRecord() {
        arr = getData();
        adapter = new RecordAdapter(getActivity(), arr, new RecordAdapter.Remove() {
            @Override
            public void Remove(int Pos) {
                // The path is taken before the reload, because after getData the same position may
                // point to a different file.
                file = new File(arr.get(Pos).getPathfile());
                boolean deleted = file.delete();
                // Re-reading storage keeps the list in step with the disk whether or not the
                // delete succeeded.
                arr = getData();
                adapter.datasetchange(arr);

                if (deleted) {
                    Toast.makeText(getActivity(), "Delete Access!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Delete Error!", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void Call(int Pos) {
                intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                file = new File(arr.get(Pos).getPathfile());
                intent.setDataAndType(Uri.fromFile(file), "audio/*");
                startActivity(intent);

            }
        });
        // Only one row can be swiped open at a time.
        adapter.setMode(Attributes.Mode.Single);
        lv_record.setAdapter(adapter);
        lv_record.setSelected(true);

    }

    private ArrayList<ItemFile> getData() {
        // A new list on each call, so an adapter holding the old list keeps it until datasetchange
        // receives the new one.
        arr = new ArrayList<>();
        arr.addAll(appfile.loadfileSD());
        return arr;
    }

    private void findViewById() {
        lv_record = (ListView) view.findViewById(R.id.lv_record);
        tv_back = (TextView) view.findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back uses the left-to-center and center-to-right pair, the mirror of the
                // settings forward pair, and passes no bundle.
                Fragment mFrContent = new FragmentSetting();
                ((MainActivity) getActivity()).changeFragmentContentWithAnimation(mFrContent, R.anim.anim_left_to_center, R.anim.anim_center_to_right, null);

            }
        });

        rl_bar = (RelativeLayout) view.findViewById(R.id.rl_bar);
        tv_record = (TextView) view.findViewById(R.id.tv_record);
        ln_main = (LinearLayout) view.findViewById(R.id.ln_main);
        setTypeface();
    }

    private void setTypeface() {
        // The shared app font from Constant; the title is bold and the back label regular.
        Typeface type = Constant.setFont(getActivity());
        tv_record.setTypeface(type, Typeface.BOLD);
        tv_back.setTypeface(type);
    }
}
