/*
 * Exercises reading aloud from the popup reader: TTSDataParser turning an article's HTML into
 * paragraphs, TTSPlayer speaking them through Robolectric's shadowed TextToSpeech under the
 * PSTextToSpeechView panel, the TTS manager saving and removing audio, and FontAdjusterView
 * stepping the article text size. Each test gets a ReaderHost rooted in a fresh temporary folder,
 * started in setUp and stopped in tearDown. The panel test wires the panel's callbacks to player
 * calls by hand, so playback always starts from the play index held in TTSData.
 */
package com.sollario.reader_sdk.component.text_to_speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderHost;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.content.ITTSManager;
import com.sollario.reader_sdk.component.fontadjuster.FontAdjusterView;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PopupContentObject;
import com.sollario.reader_sdk.util.Consts;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

/** The popup reader's read-aloud panel, player and saved audio, and its text size panel, from behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ReaderHost host;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Rooting the host in the per-test temporary folder keeps saved audio and other files from
        // one test out of the next.
        host = new ReaderHost(folder.getRoot()).startBehindCheck();
        // A bare Activity taken through its lifecycle serves as the Context for the player, panel
        // and adjuster.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    private static PopupContentObject article() {
        PopupContentObject article = new PopupContentObject();
        article.setId("pop-1");
        article.setHeadline("Storm warning");
        article.setShareLink("https://news.example/storm");
        // The script, the doubled space and the img are there on purpose: the parser drops the
        // script text, collapses "Rain  tomorrow." to one space, takes the img src as the image
        // URL and puts the headline first.
        article.setBody("<html><body><p>Wind tonight.</p><script>track()</script>"
                + "<p>Rain  tomorrow.</p><img src=\"storm.jpg\"></body></html>");
        return article;
    }

    @Test
    public void thePanelPlaysTheArticleParagraphByParagraphFromWhereItWasSeekedAndStops() {
        TTSData data = TTSDataParser.parseTTSContent(article());
        assertEquals(List.of("Storm warning", "Wind tonight.", "Rain tomorrow."), data.getParagraphs());
        assertEquals("storm.jpg", data.getImageUrl());

        TTSPlayer player = new TTSPlayer(activity);
        List<Integer> paragraphs = new ArrayList<>();
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals but must still set the flag.
        boolean[] complete = {false};
        player.setTtsPlayerCallback(new TTSPlayer.TTSPlayerCallback() {
            @Override
            public void onParagraphChange(String guid, int playIndex) {
                paragraphs.add(playIndex);
            }

            @Override
            public void onPageReadComplete(boolean isComplete) {
                complete[0] = isComplete;
            }
        });
        PSTextToSpeechView panel = new PSTextToSpeechView(activity, null);
        panel.setTextToSpeechCallback(new PSTextToSpeechView.ITextToSpeechCallback() {
            @Override
            public void togglePlayback(boolean isPlaying) {
                if (isPlaying) {
                    // Play copies the current play index into the player before speaking, so a
                    // seek only takes effect on the next press of play.
                    player.setPlayValue(data.getPlayIndex());
                    player.speakTTS(data.getGuid());
                } else {
                    player.stopTTS(data.getGuid(), false);
                }
            }

            @Override
            public void onSeekBarChanged(int position) {
                data.setPlayIndex(position);
            }

            @Override
            public void toggleAudioClick() {
            }

            @Override
            public void onClose() {
            }
        });
        // The panel is shown with whatever initTTS returns for this guid and paragraph list,
        // starting at position 0.
        panel.showTTS(player.initTTS(data.getGuid(), data.getParagraphs()), 0);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The test calls the engine's init listener with SUCCESS itself, as a real engine would
        // once it is ready.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // Index 1 skips the headline: only "Wind tonight." and "Rain tomorrow." are spoken, and
        // the callback sees indexes 1 then 2.
        data.setPlayIndex(1);
        panel.findViewById(R.id.ttsPlayButton).performClick();
        // Speech proceeds asynchronously, so the test waits for onPageReadComplete instead of
        // asserting at once.
        ReaderHost.waitFor(() -> complete[0]);

        assertEquals(List.of("Wind tonight.", "Rain tomorrow."), tts.getSpokenTextList());
        assertEquals(List.of(1, 2), paragraphs);
        assertTrue(complete[0]);

        // The second press toggles playback off, which goes to stopTTS with false and leaves the
        // player not speaking.
        panel.findViewById(R.id.ttsPlayButton).performClick();
        assertTrue(tts.isStopped());
        assertFalse(player.isSpeaking());
    }

    @Test
    public void theAudioBookmarkIsSavedListedAndRemovedOnce() {
        ITTSManager manager = host.readerManager.getTTSManager();
        TTSData data = TTSDataParser.parseTTSContent(article());
        List<String> heard = new ArrayList<>();
        IContentManager.IContentListener<IContent> listener = new IContentManager.IContentListener<IContent>() {
            @Override
            public void deliverContent(IContent content) {
                heard.add("delivered");
            }

            @Override
            public void failed(ContentException ex) {
                heard.add("failed " + ex.getError());
            }
        };

        // The listener is called before these methods return, since heard is checked straight
        // after without waiting.
        manager.saveTTSAudio(data, listener);
        assertTrue(manager.isTTSAudioSaved("pop-1"));
        List<TTSDataList> lists = new ArrayList<>();
        manager.getAllSavedTTS(new IContentManager.IContentListener<TTSDataList>() {
            @Override
            public void deliverContent(TTSDataList content) {
                lists.add(content);
            }

            @Override
            public void failed(ContentException ex) {
            }
        });
        assertEquals(data.getParagraphs(), lists.get(0).getTtsData().get(0).getParagraphs());

        // Removing twice: the first call delivers, the second finds nothing saved and fails with
        // FILE_NOT_FOUND, giving the three entries checked below.
        manager.removeTTSAudio("pop-1", listener);
        manager.removeTTSAudio("pop-1", listener);
        assertFalse(manager.isTTSAudioSaved("pop-1"));
        assertEquals(List.of("delivered", "delivered", "failed FILE_NOT_FOUND"), heard);
    }

    @Test
    public void theTextSizePanelKeepsTheSizeWithinItsBoundsAndTellsEveryArticle() {
        List<Action> sizes = new ArrayList<>();
        // Collects only TEXT_SIZE_CHANGED actions from everything the action manager sends.
        host.readerManager.getActionManager().addObserver(action -> {
            if (action.getName() == Action.ActionName.TEXT_SIZE_CHANGED) {
                sizes.add(action);
            }
            return false;
        });
        FontAdjusterView adjuster = new FontAdjusterView(activity, null);
        adjuster.hideFontAdjuster();
        assertTrue(adjuster.isHidden());
        adjuster.showFontAdjuster();
        assertEquals(View.VISIBLE, adjuster.getVisibility());

        // Two presses of increase give 30px, so sizes.get(1) is the action from the second press
        // and matches the stored preference.
        adjuster.findViewById(R.id.fontIncreaseButton).performClick();
        adjuster.findViewById(R.id.fontIncreaseButton).performClick();
        assertEquals("30px", activity.getSharedPreferences(Consts.USER_PREFERENCES, Context.MODE_PRIVATE)
                .getString(Consts.Internal.ARTICLE_TEXT_SIZE_KEY, null));
        assertEquals("30px", sizes.get(1).getParam(Action.ActionParam.FONT_SIZE));
        // The raiser is no article, so no popup page skips it.
        assertEquals("PS_FontAdjusterView", sizes.get(1).getParam(Action.ActionParam.PAGE_GUID));

        // Twenty presses are more than the steps down to the floor; the last action still says
        // 14px, so the size never goes below it.
        for (int i = 0; i < 20; i++) {
            adjuster.findViewById(R.id.fontDecreaseButton).performClick();
        }
        assertEquals("14px", sizes.get(sizes.size() - 1).getParam(Action.ActionParam.FONT_SIZE));
    }
}
