package com.belretia.message.diamond;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTest {

    @Test
    public void threadListShowsAThreadOfTheStore() {
        sms("inbox", "+15551230001", "Hello there");
        MainActivity activity = Start.launch();
        RecyclerView rv = activity.findViewById(R.id.rv_thread);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Hello there", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
    }
}
