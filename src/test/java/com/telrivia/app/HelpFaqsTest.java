/*
 * Tests the FAQ list and the single-FAQ screen against the six question/answer pairs that install
 * seeds. setUp reads them into faqs, where each row holds the question at index 0 and the answer
 * at index 1. Both screens share a live-help button that is expected to start an https ACTION_VIEW
 * intent.
 */
package com.telrivia.app;

import static com.telrivia.app.CMappTest.app;
import static com.telrivia.app.CMappTest.install;
import static com.telrivia.app.CMappTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpFaqsTest
{
    private String[][] faqs;

    @Before
    public void setUp()
    {
        install(false, "");
        AppDatabase db = new AppDatabase(app());
        faqs = db.getFaqs();
        db.closeDb();
    }

    /**
     * Only the action and scheme are checked, so the exact help address can change without
     * breaking the test.
     */
    private static void assertLiveHelpOpensBrowser(Activity activity)
    {
        activity.findViewById(R.id.btn_chat_help).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https", browser.getData().getScheme());
    }

    @Test
    public void listShowsStoredQuestionsAndOpensTheTappedOne()
    {
        ShowAllHelpFaqs list = Robolectric.buildActivity(ShowAllHelpFaqs.class).setup().get();
        // The ids are in row order, so questions[i] must show faqs[i][0] for i from 0 to 5.
        int[] questions = { R.id.q1, R.id.q2, R.id.q3, R.id.q4, R.id.q5, R.id.q6 };
        for (int i = 0; i < questions.length; i++)
            assertEquals(faqs[i][0], text(list, questions[i]));

        // layout_q3 is the third row, so the expected "tag" extra is 2. Tags are zero-based
        // indexes into faqs, and -1 below marks a missing extra.
        list.findViewById(R.id.layout_q3).performClick();
        Intent faq = shadowOf(list).getNextStartedActivity();
        assertEquals(ShowIndividualFaq.class.getName(), faq.getComponent().getClassName());
        assertEquals(2, faq.getIntExtra("tag", -1));

        assertLiveHelpOpensBrowser(list);
    }

    @Test
    public void faqShowsQuestionAndAnswerOfItsTag()
    {
        // Tag 4 selects faqs[4], the fifth pair, for both the question and the answer.
        Intent intent = new Intent(app(), ShowIndividualFaq.class).putExtra("tag", 4);
        ShowIndividualFaq faq = Robolectric.buildActivity(ShowIndividualFaq.class, intent).setup().get();
        assertEquals(faqs[4][0], text(faq, R.id.question));
        assertEquals(faqs[4][1], text(faq, R.id.answer));

        assertLiveHelpOpensBrowser(faq);
    }
}
