/*
 * Checks under Robolectric that the FAQ screen lists the string arrays qa_title and qa_text pair
 * by pair. It builds the activity and checks that both arrays and the list adapter have the same
 * count. Then, for each index, it binds a row and compares that row's title and text views with
 * the array entries at the same index.
 */
package com.valbevio.dkzxj.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.dkzxj.AppRule;
import com.valbevio.dkzxj.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J35: the FAQ lists each question with its answer, in order. */
@RunWith(RobolectricTestRunner.class)
public class QAActivityTest {
    @Rule
    public AppRule rule = new AppRule();

    @Test
    public void questionsAndAnswersAreListedInOrder() {
        QAActivity qa = Robolectric.buildActivity(QAActivity.class).setup().get();
        String[] titles = qa.getResources().getStringArray(R.array.qa_title);
        String[] texts = qa.getResources().getStringArray(R.array.qa_text);
        RecyclerView list = qa.findViewById(R.id.listview);
        assertEquals(titles.length, texts.length);
        assertEquals(titles.length, list.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            // A holder is created and bound by hand for every index, so rows are checked whether
            // or not the RecyclerView has laid them out on screen.
            RecyclerView.ViewHolder row = list.getAdapter().onCreateViewHolder(list, 0);
            list.getAdapter().onBindViewHolder(row, i);
            assertEquals(titles[i], ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
            assertEquals(texts[i], ((TextView) row.itemView.findViewById(R.id.text)).getText().toString());
        }
    }
}
