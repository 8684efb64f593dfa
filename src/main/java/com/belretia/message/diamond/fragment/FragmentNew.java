/*
 * Runs the new-message screen: the user picks recipients, sees any existing conversation with
 * them, and composes through a MediaControler. Contacts load on a worker thread and return through
 * a Handler message (what == 1), which builds the contact list and fills in the number given by
 * setNumber. When EdtContact reports a recipient, onShowMessage finds the first Realm thread whose
 * number matches and binds its messages. A tap in the message list stores pos and idView through
 * the adapter callback, and MyListMessage's onAction then acts on those two fields.
 * onActivityResult takes back a camera bitmap (code 2), a gallery image (code 1) or a picked
 * contact (code 3).
 */
package com.belretia.message.diamond.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belretia.message.diamond.ActivityContact;
import com.belretia.message.diamond.ActivityShowMms;
import com.belretia.message.diamond.MainActivity;
import com.belretia.message.diamond.R;
import com.belretia.message.diamond.adapter.AdapterContact;
import com.belretia.message.diamond.adapter.AdapterMessageContent;
import com.belretia.message.diamond.custom.EdtContact;
import com.belretia.message.diamond.custom.list.MyListMessage;
import com.belretia.message.diamond.dialog.DialogCopy;
import com.belretia.message.diamond.item.ItemContact;
import com.belretia.message.diamond.item.ItemMessage;
import com.belretia.message.diamond.item.ItemThreadMessage;
import com.belretia.message.diamond.item.MessageHelper;
import com.belretia.message.diamond.media.MediaControler;
import com.belretia.message.diamond.until.GetMessage;
import com.belretia.message.diamond.until.Untils;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Objects;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

public class FragmentNew extends Fragment implements View.OnClickListener, EdtContact.EdtContactResult, MyListMessage.RecyclerTouchCallBack {
    private EdtContact edtContact;
    /**
     * Messages of the conversation matched in onShowMessage. It stays null until a thread matches,
     * and its size sets the scroll target for the newest message.
     */
    private RealmResults<ItemMessage> arrMessage;
    /**
     * Queried once, on the first onShowMessage call, and reused by later calls.
     */
    private RealmResults<ItemThreadMessage> threadMessages;
    /**
     * Filled on the worker thread started in onViewCreated and read on the main thread only after
     * the what == 1 message arrives.
     */
    private ArrayList<ItemContact> arrContact;
    private AdapterContact contactAdapter;
    private Handler handler;
    private MyListMessage rvMessage;
    private RecyclerView rvContact;
    /**
     * Recipient to fill in from setNumber. It is read only when contact loading finishes, so it
     * must be set before that.
     */
    private String number;
    private Realm realm;
    private AdapterMessageContent messageAdapter;
    private Unregistrar unregistrar;
    private View vContact;
    private View vTitle;
    private MediaControler mediaTab;
    /**
     * Which message and which view type the last adapter click hit. onAction reads both, then
     * resets idView to 0 so a stale click is not acted on twice.
     */
    private int pos;
    private int idView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity mainActivity = (MainActivity) getActivity();
        // The Realm instance is borrowed from the host MainActivity, and this fragment never
        // closes it.
        if (mainActivity != null) realm = mainActivity.getRealm();
        arrContact = new ArrayList<>();
        // The Handler is built in onCreate on the main thread, so handleMessage runs there and may
        // touch views that the worker thread must not.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // what == 1: contacts finished loading in the background thread
                if (msg.what == 1) {
                    contactAdapter = new AdapterContact(arrContact, new AdapterContact.ContactResult() {
                        @Override
                        public void onItemContactClick(int pos) {
                            edtContact.setTextContact(arrContact.get(pos));
                        }
                    });
                    rvContact.setAdapter(contactAdapter);
                    // PhoneNumberUtils.compare ignores formatting differences, so a contact stored
                    // as "+1 555-0100" matches "5550100". The first match sets the field to that
                    // contact; with no match the raw number is used. Either way focus moves to the
                    // message box.
                    if (number != null && !number.isEmpty()) {
                        for (ItemContact itemContact : arrContact) {
                            if (PhoneNumberUtils.compare(itemContact.getNumber(), number)) {
                                edtContact.setTextContact(itemContact);
                                mediaTab.getEdt().requestFocus();
                                // Returning here skips the raw-number fallback below.
                                return true;
                            }
                        }
                        edtContact.setTextContact(number);
                        mediaTab.getEdt().requestFocus();
                    }

                }
                return true;
            }
        });
        // Registered against the activity and removed in onDestroy. When the keyboard opens, the
        // media tab switches to text entry and a visible conversation jumps to its last message.
        unregistrar = KeyboardVisibilityEvent.registerEventListener(Objects.requireNonNull(getActivity()), new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen) {
                    mediaTab.tabEdt();
                    if (rvMessage != null && arrMessage != null && rvMessage.getVisibility() == View.VISIBLE) {
                        // The last index is size minus one, so 12 messages scroll to index 11.
                        rvMessage.scrollToPosition(arrMessage.size() - 1);
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Untils.setBackground(getContext(), view);
        vTitle = view.findViewById(R.id.rl_title);
        vContact = view.findViewById(R.id.ll_contact);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.rl_title).setOnClickListener(this);
        view.findViewById(R.id.ll_contact).setOnClickListener(this);
        final View imAddContact = view.findViewById(R.id.im_add_contact);
        imAddContact.setOnClickListener(this);

        rvMessage = view.findViewById(R.id.rv_message);
        // Starts hidden. The sent-message and keyboard handlers test for VISIBLE to decide whether
        // a conversation is on screen.
        rvMessage.setVisibility(View.GONE);
        rvMessage.setRecyclerTouchCallBack(this);
        rvMessage.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvContact = view.findViewById(R.id.rv_contact);
        rvContact.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Contacts are read off the main thread. The list is filled before the message is sent, so
        // the handler sees the complete list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrContact.addAll(Untils.getAllContact(getContext()));
                handler.sendEmptyMessage(1);
            }
        }).start();

        edtContact = view.findViewById(R.id.edt_contact);
        edtContact.requestFocus();
        // EdtContact receives both lists and the add button so it can act on them as the recipient
        // text changes.
        edtContact.setRv(rvMessage, rvContact, imAddContact);
        edtContact.setEdtContactResult(this);

        mediaTab = new MediaControler(this, view, new MediaControler.MediaTabResult() {
            @Override
            public void onSentClick() {
                // After a send, a visible conversation scrolls to the newest message; otherwise
                // the screen closes through a back press.
                if (rvMessage != null && arrMessage != null && rvMessage.getVisibility() == View.VISIBLE)
                    rvMessage.scrollToPosition(arrMessage.size() - 1);
                else if (getActivity() != null) getActivity().onBackPressed();

            }

            @Override
            public void showEffect(boolean isShow) {
                // INVISIBLE rather than GONE keeps the header and recipient bar taking up layout
                // space while the effect plays.
                if (isShow) {
                    vContact.setVisibility(View.INVISIBLE);
                    vTitle.setVisibility(View.INVISIBLE);
                } else {

                    vContact.setVisibility(View.VISIBLE);
                    vTitle.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_add_contact:
                // Request code 3 matches the contact-pick branch of onActivityResult.
                startActivityForResult(new Intent(getContext(), ActivityContact.class), 3);
                break;
            case R.id.tv_cancel:
                Activity mainActivity = getActivity();
                if (mainActivity != null) {
                    // The keyboard is hidden before leaving, so it does not stay open over the
                    // previous screen.
                    Untils.closeKeyboard(mainActivity, edtContact);
                    mainActivity.onBackPressed();
                }

                break;
        }
    }

    @Override
    public void textFilter(String text) {
        if (contactAdapter != null) contactAdapter.filter(text);
    }

    @Override
    public void onShowMessage(String number) {
        // The old conversation is cleared first, so a recipient with no thread or no messages
        // leaves the list empty instead of showing the previous one.
        if (messageAdapter != null) {
            messageAdapter = null;
            rvMessage.setAdapter(null);
        }
        if (threadMessages == null) threadMessages = realm.where(ItemThreadMessage.class).findAll();
        for (ItemThreadMessage thread : threadMessages) {
            // The loop stops at the first thread whose number matches, even if that thread has no
            // messages.
            if (PhoneNumberUtils.compare(thread.getNumber(), number)) {
                arrMessage = MessageHelper.getAllMessageWithThreadId(realm, thread.getThreadId());
                if (arrMessage != null && arrMessage.size() > 0) {
                    // The combined height of the header and the recipient bar goes to the adapter,
                    // for example 56 + 48 = 104 px.
                    int height = vTitle.getHeight() + vContact.getHeight();
                    messageAdapter = new AdapterMessageContent(arrMessage, true, height, new AdapterMessageContent.MessageClickResult() {
                        @Override
                        public void onItemMessageClick(int pos, int idView) {
                            // Only recorded here. The touch callback onAction uses these values
                            // once the gesture ends.
                            FragmentNew.this.pos = pos;
                            FragmentNew.this.idView = idView;
                        }

                        @Override
                        public void onEffectAction(int type, int width, int height) {
                            mediaTab.getPageView().action(type, width, height);
                        }
                    });
                    rvMessage.setAdapter(messageAdapter);
                    rvMessage.scrollToPosition(arrMessage.size() - 1);
                }
                break;
            }
        }

    }

    @Override
    public void onDone(ArrayList<String> numbers) {
        // The final recipient list goes to the media tab, which uses it when sending.
        mediaTab.setArrNum(numbers);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Code 2 expects a Bitmap in the "data" extra, and an
        // empty extras bundle shows an error toast.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                if (data.getExtras() != null) {
                    mediaTab.setImageResult((Bitmap) data.getExtras().get("data"));
                } else Toast.makeText(getContext(), "error", Toast.LENGTH_SHORT).show();
            } else if (requestCode == 1) {
                if (data != null && getContext() != null) {
                    // Glide decodes the picked URI into a Bitmap. Returning false from both
                    // callbacks leaves Glide's normal handling in place, and a failed load simply
                    // sets no image.
                    Glide.with(getContext()).asBitmap().load(data.getData()).listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            mediaTab.setImageResult(resource);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }
                    }).submit();
                }
            } else if (requestCode == 3) {
                if (data != null) {
                    String result = data.getStringExtra("data");
                    // ActivityContact returns the chosen contact as a Gson JSON string, which is
                    // turned back into an ItemContact here.
                    if (!result.isEmpty()) {
                        edtContact.setTextContact(new Gson().fromJson(result, ItemContact.class));
                    }
                }
            }
        }

    }


    @Override
    public void onDestroy() {
        // Removes the keyboard listener added in onCreate.
        unregistrar.unregister();
        super.onDestroy();
    }

    @Override
    public void onMove(float delta) {
        // Swipe distance and release are forwarded to the adapter only when a conversation is
        // bound.
        if (messageAdapter != null) messageAdapter.setSwipe(delta);
    }

    @Override
    public void onUp() {
        if (messageAdapter != null) messageAdapter.onEnd();
    }

    @Override
    public void onAction(boolean isView, boolean isLong) {
        // pos must be a valid index; with 5 messages, a pos of 5 or more is skipped.
        if (arrMessage != null && arrMessage.size() > pos) {
            ItemMessage itemMessage = arrMessage.get(pos);
            if (itemMessage != null)
                switch (idView) {
                    case 1:
                        if (isView) {
                            Intent intent = new Intent(getContext(), ActivityShowMms.class);
                            intent.putExtra("data", itemMessage.getId());
                            intent.putExtra("data1", itemMessage.getThreadId());
                            startActivity(intent);
                        }
                        if (isLong)
                            showDialogCopy(itemMessage.getTypeMMS(), itemMessage);
                        break;
                    case 2:
                        if (isLong)
                            showDialogCopy(0, itemMessage);
                        break;
                }
        }
        // Cleared after every action, even a skipped one.
        idView = 0;
    }

    @Override
    public void onActionEnd() {
        idView = 0;
    }

    private void showDialogCopy(int type, ItemMessage itemMessage) {
        if (getContext() != null)
            new DialogCopy(getContext(), R.style.AppTheme, type, itemMessage, new DialogCopy.CopyResult() {
                @Override
                public void delMessage(ItemMessage message) {
                    // Deletion runs only when Untils.checkDefaultApp returns true. It removes the
                    // message from the content provider first and then from Realm.
                    if (Untils.checkDefaultApp(getContext())) {
                        GetMessage.delContentMessage(getContext(), message.getId());
                        MessageHelper.delMessage(realm, message);
                    }
                }
            }).show();
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. Code 1 opens the recorder, code 2 the media tab,
        // and any other code goes to Untils.takePic.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1)
                mediaTab.showDialogRecorder();
            else if (requestCode == 2)
                mediaTab.showTabMedia();
            else
                Untils.takePic(this);
        }

    }
}
