/*
 * Runs the message composer: text box, attachment preview, media tabs, voice recorder, send
 * effects, and sending through the send_message Transaction. An attachment is either an image or a
 * recorded audio file, never both, because setting one clears the other. The media pager and its
 * tab strip are built on first use and then kept. On send, the message goes out through
 * Transaction, and a chosen effect is saved on the new outbox copy in Realm. ReceiverSent is then
 * told whether SMS or MMS started, and the composer is reset before MediaTabResult.onSentClick.
 */
package com.belretia.message.diamond.media;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belretia.message.diamond.MainActivity;
import com.belretia.message.diamond.R;
import com.belretia.message.diamond.adapter.AdapterMedia;
import com.belretia.message.diamond.adapter.AdapterMediaTab;
import com.belretia.message.diamond.broadcast.ReceiverSent;
import com.belretia.message.diamond.fragment.media.FragmentContact;
import com.belretia.message.diamond.fragment.media.FragmentEmoji;
import com.belretia.message.diamond.fragment.media.FragmentPaint;
import com.belretia.message.diamond.item.ItemContact;
import com.belretia.message.diamond.item.ItemMessage;
import com.belretia.message.diamond.item.ItemStore;
import com.belretia.message.diamond.item.MessageHelper;
import com.belretia.message.diamond.until.GetMessage;
import com.belretia.message.diamond.until.Untils;
import com.klinker.android.send_message.Message;
import com.klinker.android.send_message.Settings;
import com.klinker.android.send_message.Transaction;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MediaControler implements View.OnClickListener {
    /**
     * Menu order defines the stored effect: Hearts is 1, Stars is 2, Bubbles is 3, and 0 means
     * none.
     */
    private static final String[] EFFECTS = {"Hearts", "Stars", "Bubbles"};
    private Fragment fragment;
    private MediaTabResult result;
    private EditText edt;
    private TextView tvSend;
    private View llAttach;
    private ImageView imAttach;
    private RecyclerView rvTab;
    private ViewPager vpMedia;
    private PageView pageView;
    /**
     * Tab entries in pager order: paint, emoji, contact.
     */
    private ArrayList<ItemStore> arrStore = new ArrayList<>();
    private AdapterMediaTab tabAdapter;
    /**
     * Recipients; send does nothing while this is empty.
     */
    private ArrayList<String> arrNum = new ArrayList<>();
    /**
     * Passed to sendNewMessage, and stays NO_THREAD_ID until setThreadId is called.
     */
    private long threadId = Transaction.NO_THREAD_ID;
    private Bitmap bitmap;
    /**
     * Set only after a recording stops cleanly; recordFile is where the current recording is
     * written.
     */
    private File audio;
    private File recordFile;
    /**
     * Non-null while recording, and the Record button does nothing until it is cleared on dismiss.
     */
    private MediaRecorder recorder;
    /**
     * Stays 0 until an effect is picked, and is reset to 0 after every send.
     */
    private int effect;

    public MediaControler(Fragment fragment, View root, MediaTabResult result) {
        this.fragment = fragment;
        this.result = result;
        edt = root.findViewById(R.id.edt_message);
        tvSend = root.findViewById(R.id.tv_send);
        llAttach = root.findViewById(R.id.ll_attach);
        imAttach = root.findViewById(R.id.im_attach);
        rvTab = root.findViewById(R.id.rv_media_tab);
        vpMedia = root.findViewById(R.id.vp_media);
        pageView = root.findViewById(R.id.page_view);
        // The page view reports through the same MediaTabResult as this controller.
        pageView.setResult(result);
        for (int id : new int[]{R.id.tv_media, R.id.tv_camera, R.id.tv_gallery, R.id.tv_record, R.id.tv_remove, R.id.tv_send}) {
            root.findViewById(id).setOnClickListener(this);
        }
        // Long-pressing send opens the effect picker; returning true keeps the press from also
        // counting as a click and sending.
        tvSend.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                chooseEffect();
                return true;
            }
        });
    }

    public EditText getEdt() {
        return edt;
    }

    public PageView getPageView() {
        return pageView;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public void setArrNum(String number) {
        // A fresh list, so a list given earlier through the other overload is not modified.
        arrNum = new ArrayList<>();
        arrNum.add(number);
    }

    public void setArrNum(ArrayList<String> arrNum) {
        this.arrNum = arrNum;
    }

    public void setMessageDraft(ItemMessage item) {
        edt.setText(item.getBody());
        // Puts the cursor at the end of the restored draft.
        edt.setSelection(edt.length());
    }

    public void tabEdt() {
        rvTab.setVisibility(View.GONE);
        vpMedia.setVisibility(View.GONE);
    }

    public void showTabMedia() {
        Untils.closeKeyboard(fragment.getActivity(), edt);
        // The pager is built only once: a non-null adapter means the pager, its listeners and the
        // tabs already exist.
        if (vpMedia.getAdapter() == null) {
            AdapterMedia adapterMedia = new AdapterMedia(fragment.getChildFragmentManager());
            adapterMedia.setPaintResult(new FragmentPaint.PaintResult() {
                @Override
                public void onPaintDone(Bitmap bitmap) {
                    setImageResult(bitmap);
                }
            });
            adapterMedia.setEmojiResult(new FragmentEmoji.EmojiResult() {
                @Override
                public void onEmojiClick(String emoji) {
                    insertText(emoji);
                }
            });
            adapterMedia.setContactResult(new FragmentContact.ContactResult() {
                @Override
                public void onContactClick(ItemContact itemContact) {
                    insertText(itemContact.getName() + " " + itemContact.getNumber());
                }
            });
            vpMedia.setAdapter(adapterMedia);
            vpMedia.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    chooseTab(position);
                }
            });
            // Paint starts chosen to match the pager's first page. Tab positions go straight to
            // setCurrentItem, so this order has to match the pages.
            arrStore.add(new ItemStore(R.drawable.ic_paint, true));
            arrStore.add(new ItemStore(R.drawable.ic_emoji, false));
            arrStore.add(new ItemStore(R.drawable.ic_contact, false));
            tabAdapter = new AdapterMediaTab(arrStore, new AdapterMediaTab.StoreOnClick() {
                @Override
                public void onItemStoreClick(int pos) {
                    vpMedia.setCurrentItem(pos);
                    // setCurrentItem also fires onPageSelected when the page changes, so chooseTab
                    // may run twice with the same result.
                    chooseTab(pos);
                }
            });
            rvTab.setLayoutManager(new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.HORIZONTAL, false));
            rvTab.setAdapter(tabAdapter);
        }
        rvTab.setVisibility(View.VISIBLE);
        vpMedia.setVisibility(View.VISIBLE);
    }

    /**
     * Marks only pos as chosen and redraws the whole strip.
     */
    private void chooseTab(int pos) {
        for (int i = 0; i < arrStore.size(); i++) {
            arrStore.get(i).setChoose(i == pos);
        }
        tabAdapter.notifyDataSetChanged();
    }

    private void insertText(String text) {
        // getSelectionStart returns -1 when the field has no cursor, and the text then goes at the
        // start. A selected range is kept, and the text lands before it.
        edt.getText().insert(Math.max(edt.getSelectionStart(), 0), text);
    }

    /**
     * An image replaces any audio attachment and setAudio does the reverse, so at most one
     * attachment is pending.
     */
    public void setImageResult(Bitmap bitmap) {
        this.bitmap = bitmap;
        audio = null;
        imAttach.setImageBitmap(bitmap);
        llAttach.setVisibility(View.VISIBLE);
    }

    private void setAudio(File file) {
        audio = file;
        bitmap = null;
        imAttach.setImageResource(R.drawable.ic_audio);
        llAttach.setVisibility(View.VISIBLE);
    }

    private void clearAttach() {
        bitmap = null;
        audio = null;
        imAttach.setImageDrawable(null);
        llAttach.setVisibility(View.GONE);
    }

    public void showDialogRecorder() {
        final Context context = fragment.getContext();
        // Record and Stop get null listeners. Record is rewired after show, so tapping it does not
        // close the dialog. Stop keeps the default behaviour, which dismisses the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(context).setMessage("Tap Record")
                .setNeutralButton("Record", null).setPositiveButton("Stop", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Every dismissal, whether by Stop, back or an outside tap, stops the
                        // recorder and attaches the file. release runs on both paths, and the
                        // field is cleared, so the recorder is never reused.
                        if (recorder != null) {
                            try {
                                recorder.stop();
                                setAudio(recordFile);
                            } catch (RuntimeException e) {
                                // stopped before any audio was captured
                            }
                            recorder.release();
                            recorder = null;
                        }
                    }
                }).show();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recorder != null) return;
                // Each recording gets a new timestamped 3GP file in the app cache directory.
                recordFile = new File(context.getCacheDir(), "audio_" + System.currentTimeMillis() + ".3gp");
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                // MediaRecorder needs the source, then the output format, then the encoder and
                // file before prepare; another order throws.
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(recordFile.getPath());
                try {
                    recorder.prepare();
                    recorder.start();
                    dialog.setMessage("Recording...");
                } catch (Exception e) {
                    // If prepare or start fails, the recorder is released and cleared, so Record
                    // can be tapped again.
                    recorder.release();
                    recorder = null;
                }
            }
        });
    }

    private void chooseEffect() {
        new AlertDialog.Builder(fragment.getContext()).setTitle("Effect").setItems(EFFECTS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // which is 0-based, so Hearts becomes 1, and the send label shows the choice until
                // the next send.
                effect = which + 1;
                tvSend.setText("Send " + EFFECTS[which]);
            }
        }).show();
    }

    private byte[] readAudio() {
        // The array is sized from the file length cast to int and filled in one readFully.
        byte[] bytes = new byte[(int) audio.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(audio))) {
            in.readFully(bytes);
        } catch (IOException e) {
            // A read error yields an empty byte array, which send still attaches.
            return new byte[0];
        }
        return bytes;
    }

    private void send() {
        // Example: text of two spaces with no attachment trims to empty and nothing is sent; the
        // same text with a photo goes as MMS with an empty body.
        String text = edt.getText().toString().trim();
        boolean mms = bitmap != null || audio != null;
        if ((text.isEmpty() && !mms) || arrNum.isEmpty()) return;
        Activity activity = fragment.getActivity();
        Settings settings = new Settings();
        // The platform does the sending, and delivery reports are off.
        settings.setUseSystemSending(true);
        settings.setDeliveryReports(false);
        Message message = new Message(text, arrNum.toArray(new String[0]));
        if (bitmap != null) {
            message.setImage(bitmap);
        } else if (audio != null) {
            // Audio goes as a 3GPP media part named after the recorded file.
            message.addMedia(readAudio(), "audio/3gpp", audio.getName());
        }
        // both SMS and MMS are written to the outbox before sendNewMessage returns
        new Transaction(activity, settings).sendNewMessage(message, threadId);
        // The newest outbox row is taken as the one just sent. Its effect is saved to Realm
        // through the host MainActivity, which the cast requires.
        if (effect != 0) {
            ItemMessage item = mms ? GetMessage.getNewMms(activity, "outbox") : GetMessage.getNewSms(activity, "outbox");
            if (item != null) {
                item.setTypeMode(effect);
                MessageHelper.putMessage(((MainActivity) activity).getRealm(), item);
            }
        }
        // ReceiverSent gets START_MMS or START_SMS to match what was sent.
        Intent intent = new Intent(mms ? "START_MMS" : "START_SMS");
        intent.setClass(activity, ReceiverSent.class);
        activity.sendBroadcast(intent);
        // Resets text, attachment, effect and button label before telling the host.
        edt.setText("");
        clearAttach();
        effect = 0;
        tvSend.setText("Send");
        result.onSentClick();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_media:
                // The media button toggles the tab area based on the pager's visibility.
                if (vpMedia.getVisibility() == View.VISIBLE) {
                    tabEdt();
                } else {
                    showTabMedia();
                }
                break;
            case R.id.tv_camera:
                // When Untils.checkPer returns true the camera permission is requested; otherwise
                // Untils.takePic runs right away.
                if (Untils.checkPer(fragment.getContext(), Manifest.permission.CAMERA)) {
                    fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 3);
                } else {
                    Untils.takePic(fragment);
                }
                break;
            case R.id.tv_gallery:
                // The picked image arrives in the fragment's onActivityResult.
                fragment.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
                break;
            case R.id.tv_record:
                // Same pattern for the microphone, which opens the recorder dialog when no request
                // is made.
                if (Untils.checkPer(fragment.getContext(), Manifest.permission.RECORD_AUDIO)) {
                    fragment.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                } else {
                    showDialogRecorder();
                }
                break;
            case R.id.tv_remove:
                clearAttach();
                break;
            case R.id.tv_send:
                send();
                break;
        }
    }

    /**
     * Host callbacks: onSentClick runs once per completed send, and the same object also goes to
     * PageView.
     */
    public interface MediaTabResult {
        void onSentClick();

        void showEffect(boolean action);
    }
}
