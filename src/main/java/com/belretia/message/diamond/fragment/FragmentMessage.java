/*
 * Shows one conversation: its header, the message list read from Realm, and the compose area run
 * by MediaControler. onCreate reloads the thread by saved id when needed, starts listening for
 * keyboard visibility and clears the thread's notification. onViewCreated wires the header, then
 * builds the list half a second later and marks the thread as read both in Realm and through
 * GetMessage. Touch callbacks from MyListMessage drive swipe and action handling, using the
 * position and view index the adapter last reported. Activity and permission results go back to
 * the compose area, and onDestroy saves unsent text as a draft and releases the listeners.
 */
package com.belretia.message.diamond.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belretia.message.diamond.ActivityShowMms;
import com.belretia.message.diamond.MainActivity;
import com.belretia.message.diamond.R;
import com.belretia.message.diamond.adapter.AdapterMessageContent;
import com.belretia.message.diamond.custom.AvatarMessage;
import com.belretia.message.diamond.custom.list.MyListMessage;
import com.belretia.message.diamond.dialog.DialogCopy;
import com.belretia.message.diamond.item.ItemMessage;
import com.belretia.message.diamond.item.ItemThreadMessage;
import com.belretia.message.diamond.item.MessageHelper;
import com.belretia.message.diamond.item.ThreadHelper;
import com.belretia.message.diamond.media.MediaControler;
import com.belretia.message.diamond.until.GetMessage;
import com.belretia.message.diamond.until.Untils;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Objects;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

public class FragmentMessage extends BaseFragment implements View.OnClickListener,
        MyListMessage.RecyclerTouchCallBack {


    private MyListMessage lv;
    private AdapterMessageContent messageAdapter;
    private Realm realm;
    private ItemThreadMessage threadMessage;
    private Unregistrar unregistrar;
    private RelativeLayout rlTop;
    private RealmResults<ItemMessage> arr;
    /**
     * pos and idView are set by the adapter's click callback and read by onAction; idView 1 or 2
     * chooses which actions apply, and 0 means none are pending.
     */
    private int pos;
    private int idView;
    private MediaControler mediaTab;
    /**
     * Created along with the fragment, so the delayed list setup runs on the creating thread's
     * looper and can be cancelled in onDestroy.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            // After recreation, the thread is reloaded by its saved id. The realm field is not set
            // yet, so the activity's Realm is used directly, which requires a MainActivity host.
            threadMessage = ThreadHelper.getThreadMessage(((MainActivity) getActivity()).getRealm(), savedInstanceState.getLong("threadId"));
        }
        // Registered once per fragment instance and undone in onDestroy through unregistrar.
        unregistrar = KeyboardVisibilityEvent.registerEventListener(Objects.requireNonNull(getActivity()), new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if(isOpen){
                    // When the keyboard opens, the compose area switches to its text tab and the
                    // list jumps to the newest message.
                    mediaTab.tabEdt();
                    if(lv != null && arr != null){
                        lv.scrollToPosition(arr.size() - 1);
                    }

                }

            }
        });

        Context context = getContext();
        if(context != null){
            // The thread id is narrowed to int to serve as the notification id. threadMessage must
            // already be set here, either by setThreadMessage or by the reload above.
            Untils.removeNotification(context, (int) threadMessage.getThreadId());
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Untils.setBackground(getContext(), view);
        rlThread = view.findViewById(R.id.rl_thread);
        rlTop = view.findViewById(R.id.rl_tab_message);
        // The header plays its show animation each time the view is created; onStop plays the hide
        // animation.
        Untils.startAnim(getContext(), rlTop, R.anim.rl_message_show);
        view.findViewById(R.id.im_back).setOnClickListener(this);
        view.findViewById(R.id.im_info).setOnClickListener(this);

        TextView tvName = view.findViewById(R.id.tv_name);
        if(threadMessage.getName() != null && !threadMessage.getName().isEmpty()){
            tvName.setText(threadMessage.getName());
        }else {
            tvName.setText(threadMessage.getNumber());
        }

        AvatarMessage imName = view.findViewById(R.id.im_name);
        imName.setImage(threadMessage.getUriPhoto(), threadMessage.getName());

        // realm is assigned only here, so createRv and the draft save in onDestroy depend on
        // onViewCreated having run under a MainActivity host.
        MainActivity activity = (MainActivity) getActivity();
        if(activity != null){
            realm = activity.getRealm();
        }

        lv = view.findViewById(R.id.rv_message);
        lv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        lv.setRecyclerTouchCallBack(this);

        // createRv reads rlTop.getHeight(), which is 0 until the view has been laid out, and the
        // 500 ms delay falls after layout. The thread is also marked read here, and the callback
        // is removed in onDestroy if it has not run yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                createRv();
                ThreadHelper.readThread(realm,threadMessage);
                GetMessage.readAllThreadMessage(getContext(), threadMessage.getThreadId());
            }
        }, 500);

        // onSentClick scrolls to the newest message; showEffect(true) hides the header and
        // showEffect(false) shows it again.
        mediaTab = new MediaControler(this, view, new MediaControler.MediaTabResult() {
            @Override
            public void onSentClick() {
                if(lv != null && arr != null){
                    lv.scrollToPosition(arr.size() - 1);
                }

            }

            @Override
            public void showEffect(boolean action) {
                if(action){
                    rlTop.setVisibility(View.INVISIBLE);
                }else {
                    rlTop.setVisibility(View.VISIBLE);
                }
            }
        });
        // Gives the compose area this thread's id and number.
        mediaTab.setThreadId(threadMessage.getThreadId());
        mediaTab.setArrNum(threadMessage.getNumber());
    }

    private void createRv(){
        // A stored draft is moved into the compose area and then deleted from Realm, so it is
        // restored only once; onDestroy writes a new draft if any text remains.
        ItemMessage messageDraft = MessageHelper.getMessageDraft(realm, threadMessage.getThreadId());
        if(messageDraft != null){
            mediaTab.setMessageDraft(messageDraft);
            MessageHelper.delMessage(realm, messageDraft);
        }

        arr = MessageHelper.getAllMessageWithThreadId(realm, threadMessage.getThreadId());
        // The adapter receives the header's measured height, which is why this runs only after the
        // delay.
        messageAdapter = new AdapterMessageContent(arr, true, rlTop.getHeight(), new AdapterMessageContent.MessageClickResult() {
            @Override
            public void onItemMessageClick(int pos, int index) {
                // Records which message and which part of it was touched; onAction uses both
                // later.
                FragmentMessage.this.pos = pos;
                idView = index;
            }

            @Override
            public void onEffectAction(int type, int width, int height) {
                // Effect requests from a message are forwarded, with their size, to the compose
                // area's page view.
                mediaTab.getPageView().action(type, width, height);
            }
        });
        lv.setAdapter(messageAdapter);
        // Opens at the newest message, which is the last item in arr.
        lv.scrollToPosition(arr.size() - 1);
        // Every change to this thread's messages, such as a newly stored one, scrolls to the end
        // again; onDestroy removes this listener.
        arr.addChangeListener(new OrderedRealmCollectionChangeListener<RealmResults<ItemMessage>>() {
            @Override
            public void onChange(@NonNull RealmResults<ItemMessage> itemMessages, @NonNull OrderedCollectionChangeSet changeSet) {
                lv.scrollToPosition(arr.size() - 1);
            }
        });
    }

    private void showDialogCopy(int type, ItemMessage item){
        if(getContext() != null){
            new DialogCopy(getContext(), R.style.AppTheme, type, item, new DialogCopy.CopyResult() {
                @Override
                public void delMessage(ItemMessage item) {
                    // Deletion runs only when checkDefaultApp passes; the message is then removed
                    // by id through GetMessage and afterwards from Realm.
                    if(Untils.checkDefaultApp(getContext())){
                        GetMessage.delContentMessage(getContext(), item.getId());
                        MessageHelper.delMessage(realm, item);
                    }
                }
            }).show();
        }
    }

    public void setThreadMessage(ItemThreadMessage threadMessage) {
        this.threadMessage = threadMessage;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id is saved; onCreate uses it to fetch the thread again.
        outState.putLong("threadId", threadMessage.getThreadId());
    }

    @Override
    public void onStop() {
        // After stopping, the host is told through onBack(1), and the header plays its hide
        // animation.
        super.onStop();
        ((MainActivity)Objects.requireNonNull(getActivity())).onBack(1);
        Untils.startAnim(getContext(), rlTop, R.anim.rl_message_hide);
    }

    @Override
    public void onClick(View view) {
        MainActivity mainActivity = (MainActivity) getActivity();
        if(mainActivity != null){
            switch (view.getId()){
                case R.id.im_back:
                    // The keyboard is closed before leaving, so it does not stay open over the
                    // next screen.
                    Untils.closeKeyboard(mainActivity, mediaTab.getEdt());
                    mainActivity.onBackPressed();
                    break;
                case R.id.im_info:
                    Untils.closeKeyboard(mainActivity, mediaTab.getEdt());
                    // Opens the info screen for the same thread. This screen's rlThread then plays
                    // exit_1 through BaseFragment.onExit, which needs rlThread to have been
                    // assigned in onViewCreated.
                    FragmentInfo fragmentInfo = new FragmentInfo();
                    fragmentInfo.setThreadMessage(threadMessage);
                    mainActivity.showFragment(fragmentInfo, true, 1);
                    onExit(R.anim.exit_1);
                    break;
            }
        }

    }

    @Override
    public void onMove(float dx) {
        // The list reports the swipe distance, and onUp below lets the adapter finish the gesture.
        messageAdapter.setSwipe(dx);
    }

    @Override
    public void onUp() {
        messageAdapter.onEnd();
    }

    @Override
    public void onActionEnd() {
        idView = 0;
    }

    /**
     * idView 1 allows opening details and copying with the message's MMS type, idView 2 allows
     * only copying with type 0, and any other value does nothing. idView is reset at the end so
     * the same touch is not handled twice.
     */
    @Override
    public void onAction(boolean detailAction, boolean copyAction) {
        // pos is checked against the current size because the list may have shrunk since the click
        // was recorded.
        if(arr != null && arr.size() > pos){
            ItemMessage item = arr.get(pos);
            if(item != null){
                switch (idView){
                    case 1:
                        if(detailAction){
                            Intent intent = new Intent(getContext(), ActivityShowMms.class);
                            intent.putExtra("data", item.getId());
                            intent.putExtra("data1", item.getThreadId());
                            startActivity(intent);
                        }
                        if(copyAction){
                            showDialogCopy(item.getTypeMMS(), item);
                        }
                        break;
                    case 2:
                        if(copyAction){
                            showDialogCopy(0, item);
                        }
                        break;
                }
            }
        }
        idView = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 returns a bitmap in the extras under data. Request code 1 returns a
        // content Uri that Glide decodes into a bitmap before handing it to the compose area;
        // returning false from both listener methods leaves Glide's normal handling in place.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 2){
                if(data.getExtras() != null){
                    mediaTab.setImageResult((Bitmap) data.getExtras().get("data"));
                }else {
                    Toast.makeText(getContext(),"error", Toast.LENGTH_SHORT).show();
                }
            }else if(requestCode == 1){
                if(data != null && getContext() != null){
                    Glide.with(getContext()).asBitmap().load(data.getData()).listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            mediaTab.setImageResult(resource);
                            return false;
                        }
                    }).submit();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. Code 1 opens the recorder, code 2 the media tab,
        // and any other code takes a picture.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            if(requestCode == 1){
                mediaTab.showDialogRecorder();
            }else if(requestCode == 2){
                mediaTab.showTabMedia();
            }else {
                Untils.takePic(this);
            }

        }
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy while mediaTab and realm are still usable. Non-empty text is
        // stored as a draft, which createRv restores and deletes the next time this thread opens.
        String textDraft = mediaTab.getEdt().getText().toString();
        if(!textDraft.isEmpty()){
            // keep the unsent text as a draft of this thread
            ItemMessage messageDraft = new ItemMessage();
            messageDraft.setBody(textDraft);
            messageDraft.setThreadId(threadMessage.getThreadId());
            messageDraft.setType(Telephony.Sms.MESSAGE_TYPE_DRAFT);
            MessageHelper.putMessage(realm, messageDraft);
        }

        // The keyboard listener, any pending delayed setup and the Realm change listeners are all
        // released, so none of them outlives the fragment.
        unregistrar.unregister();
        handler.removeCallbacksAndMessages(null);
        if(arr != null){
            arr.removeAllChangeListeners();
        }
        super.onDestroy();
    }
}
