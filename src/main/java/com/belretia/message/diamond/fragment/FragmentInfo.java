/*
 * Shows a conversation's contact details and a grid of its attachments, with a toggle between
 * photos and files and a switch for the thread's hidden flag. It takes the Realm instance from the
 * hosting MainActivity, so the host must be that class. The thread is given through
 * setThreadMessage before display, or reloaded by its saved id after recreation. setRV rebuilds
 * the query and adapter each time the tab changes, and all clicks go through the single onClick.
 * Stopping the fragment reports to the host through onBack(2).
 */
package com.belretia.message.diamond.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belretia.message.diamond.ActivityShowMms;
import com.belretia.message.diamond.MainActivity;
import com.belretia.message.diamond.R;
import com.belretia.message.diamond.adapter.AdapterInfoMms;
import com.belretia.message.diamond.custom.AvatarMessage;
import com.belretia.message.diamond.item.ItemMessage;
import com.belretia.message.diamond.item.ItemThreadMessage;
import com.belretia.message.diamond.item.ThreadHelper;
import com.belretia.message.diamond.until.Untils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Objects;

public class FragmentInfo extends Fragment implements View.OnClickListener {
    private RecyclerView rv;
    private ItemThreadMessage threadMessage;
    private TextView tvPhoto;
    private TextView tvFile;
    private ImageView imSilent;
    private Realm realm;
    /**
     * true selects the photo tab (typeMMS 1) and false the file tab (typeMMS 2).
     */
    private boolean isPhoto;
    private AdapterInfoMms infoMmsAdapter;
    /**
     * Kept as a field so the click callback indexes the same live rows the adapter shows.
     */
    private RealmResults<ItemMessage> arr;

    /**
     * Must be called before the view is created, since onViewCreated reads the thread directly.
     */
    public void setThreadMessage(ItemThreadMessage threadMessage) {
        this.threadMessage = threadMessage;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity activity = (MainActivity) getActivity();
        if(activity != null){
            realm = activity.getRealm();
        }
        // After recreation, the thread passed through setThreadMessage is gone, so it is looked up
        // again by the id saved in onSaveInstanceState; this relies on realm having been obtained
        // just above.
        if(savedInstanceState != null){
            threadMessage = ThreadHelper.getThreadMessage(realm, savedInstanceState.getLong("threadId"));
        }
        isPhoto = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Untils.setBackground(getContext(), view);
        view.findViewById(R.id.tv_done).setOnClickListener(this);
        AvatarMessage imInfo = view.findViewById(R.id.im_info);
        imInfo.setImage(threadMessage.getUriPhoto(), threadMessage.getName());
        TextView tvName = view.findViewById(R.id.tv_name_info);
        // When the name is null or empty, the phone number is shown instead.
        if(threadMessage.getName() != null && !threadMessage.getName().isEmpty()){
            tvName.setText(threadMessage.getName());
        }else {
            tvName.setText(threadMessage.getNumber());
        }
        view.findViewById(R.id.im_call).setOnClickListener(this);
        view.findViewById(R.id.ll_contact).setOnClickListener(this);
        tvPhoto = view.findViewById(R.id.tv_photo);
        tvPhoto.setOnClickListener(this);
        tvFile = view.findViewById(R.id.tv_file);
        tvFile.setOnClickListener(this);
        imSilent = view.findViewById(R.id.im_silent);
        imSilent.setOnClickListener(this);
        // Passing false only paints the switch for the current hidden state without calling
        // ThreadHelper.
        setSilent(false);

        rv = view.findViewById(R.id.rv);
        // Three columns, scrolling vertically.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false));
        setRV();
    }

    private void setRV(){
        if(isPhoto){
            tvPhoto.setBackgroundResource(R.drawable.bg_tv_photo_sel);
            tvFile.setBackgroundResource(R.drawable.bg_tv_file_not_sel);
            tvPhoto.setTextColor(Color.WHITE);
            tvFile.setTextColor(getResources().getColor(R.color.color_other));
            // Only this thread's rows with typeMMS 1 feed the photo tab; the else branch uses
            // typeMMS 2 for files.
            arr = realm.where(ItemMessage.class).equalTo("threadId", threadMessage.getThreadId()).equalTo("typeMMS", 1).findAll();
        }else {
            tvPhoto.setBackgroundResource(R.drawable.bg_tv_photo_not_sel);
            tvFile.setBackgroundResource(R.drawable.bg_tv_file_sel);
            tvFile.setTextColor(Color.WHITE);
            tvPhoto.setTextColor(getResources().getColor(R.color.color_other));
            arr = realm.where(ItemMessage.class).equalTo("threadId", threadMessage.getThreadId()).equalTo("typeMMS", 2).findAll();
        }
        // The old adapter is detached before a new one is built around the fresh query result.
        if(infoMmsAdapter != null){
            rv.setAdapter(null);
            infoMmsAdapter = null;
        }
        infoMmsAdapter = new AdapterInfoMms(arr, true, new AdapterInfoMms.ItemInfoResult() {
            @Override
            public void onItemClick(int position) {
                // position indexes arr, the same result set that was given to the adapter, so both
                // refer to the same row.
                ItemMessage item = arr.get(position);
                if(item != null){
                    Intent intent = new Intent(getContext(), ActivityShowMms.class);
                    // The viewer receives the message id as data and the thread id as data1.
                    intent.putExtra("data", item.getId());
                    intent.putExtra("data1", item.getThreadId());
                    startActivity(intent);
                }
            }
        });
        rv.setAdapter(infoMmsAdapter);
    }

    private void setSilent(boolean action){
        if(action){
            // Only a click passes true. ThreadHelper.hideAndShow runs first, so the icon below
            // reflects isHide after that call.
            ThreadHelper.hideAndShow(realm, threadMessage);
        }
        if(threadMessage.isHide()){
            imSilent.setImageResource(R.drawable.switch_on);
        }else {
            imSilent.setImageResource(R.drawable.switch_off);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id is saved; onCreate uses it to fetch the thread from Realm again.
        outState.putLong("threadId", threadMessage.getThreadId());
    }

    @Override
    public void onStop() {
        // After the framework's stop handling, the host is told through onBack(2).
        super.onStop();
        ((MainActivity)Objects.requireNonNull(getActivity())).onBack(2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_done:
                // Done acts the same as the system back button.
                Objects.requireNonNull(getActivity()).onBackPressed();
                break;
            case R.id.im_call:
                Untils.callNumber(getActivity(), threadMessage.getNumber());
                break;
            case R.id.ll_contact:
                Untils.contactEdit(getActivity(), threadMessage.getName(), threadMessage.getNumber());
                break;
            case R.id.im_silent:
                setSilent(true);
                break;
            case R.id.tv_photo:
                // Tapping the tab that is already selected does nothing, so the query and adapter
                // are rebuilt only on an actual switch.
                if(!isPhoto){
                    isPhoto = true;
                    setRV();
                }
                break;
            case R.id.tv_file:
                if(isPhoto){
                    isPhoto = false;
                    setRV();
                }
                break;
        }
    }
}
