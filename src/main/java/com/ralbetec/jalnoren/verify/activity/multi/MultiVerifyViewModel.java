/*
 * Backs a multi-page verification screen with a small multiplication quiz. loadImage publishes the
 * repository's content for a page and may play a voice clip. It then calls generateQuestion, which
 * rebuilds the candidate list for the current mode, draws one candidate at random, publishes it as
 * a two-number question and publishes the repository's answer for it. The LiveData values are set
 * with setValue, so these calls belong on the main thread.
 */
package com.ralbetec.jalnoren.verify.activity.multi;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ralbetec.jalnoren.base.proxy.ThreadManager;
import com.ralbetec.jalnoren.verify.base.config.VerifyConfig;
import com.ralbetec.jalnoren.verify.bean.VerifyQuestion;
import com.ralbetec.jalnoren.verify.repository.VerifyRepository;
import com.ralbetec.jalnoren.verify.repository.VerifyRepositoryImpl;
import com.ralbetec.jalnoren.verify.utils.VerifyVoicePlayer;

import java.util.ArrayList;

public class MultiVerifyViewModel extends AndroidViewModel {

    public static final String TAG = MultiVerifyViewModel.class.getSimpleName();

    //题目的页数
    public final int pageCount = 6;

    public VerifyRepository repository;

    public int[] imageIds;

    //出题的状态
    public MutableLiveData<int[]> questionData = new MutableLiveData<>();

    //答案的状态
    public MutableLiveData<int[]> answerData = new MutableLiveData<>();
    //缓存的下标
    public ArrayList<Integer> candidateIndexes;

    //此时的模式
    public int mode;

    public MutableLiveData<VerifyQuestion> contentData = new MutableLiveData<>();

    //是否播放题目声音
    public boolean soundEnabled;

    private void playImageVoice(int index) {
        int navigationVoiceId = 0;
        //4 5 6 禁用默认导航语音
        if (index == 3 || index == 4 || index == 5) {
            navigationVoiceId = -1;
        }
        // A configured image voice id other than -1 replaces the per-index value, and any value
        // that is not positive stops playback. With no configured id the value stays 0 or -1, so a
        // clip plays only when the configured id is positive.
        if (VerifyConfig.get().getImageVoiceId() != -1) {
            navigationVoiceId = VerifyConfig.get().getImageVoiceId();
        }
        if (navigationVoiceId <= 0) {
            return;
        }
        try {
            int finalNavigationVoiceId = navigationVoiceId;
            // Playback is handed to ThreadManager.run rather than done by the caller.
            ThreadManager.run(() -> {
                playVoice(finalNavigationVoiceId);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playVoice(int rawId) {
        VerifyVoicePlayer.getInstance().play(rawId, getApplication().getApplicationContext());
    }

    /**
     * Image ids are fetched once here; the candidate list stays empty until the first
     * generateQuestion.
     */
    public MultiVerifyViewModel(Application application) {
        super(application);
        repository = new VerifyRepositoryImpl(application);
        loadInitialData();
    }

    private void loadInitialData() {
        imageIds = repository.fetchImageIds();
        candidateIndexes = new ArrayList<>();
    }

    // 基于模式生成新的题目
    private void buildCandidates() {
        //最大加入几
        int maxNNumber = 3;
        //从哪个数开始
        int minIndex = 4;
        //最大的范围
        int maxIndex = 45;
        //超级拓展模式（模式2），增加难度
        if (mode == 2) {
            minIndex = 16;
            maxNNumber = 3;
        }
        candidateIndexes.clear();
        // Each index i stands for a pair (n, k): n = round(sqrt(2i)) is the row with n(n-1)/2 < i
        // <= n(n+1)/2, and k = i - n(n-1)/2 runs from 1 to n. For example, i = 6 gives (3, 3) and
        // i = 45 gives (9, 9). The default range therefore covers 3x3 up to 9x9 with k >= 3, which
        // is 28 candidates. Mode 2 starts at 16 (n = 6) and also drops k <= 3, leaving 18.
        for (int i = minIndex; i <= maxIndex; i++) {
            //求一元二次方程的根
            int tempCount = (int) (Math.sqrt(i * 2) + 0.5);
            // (1 + n - 1)(n - 1)/2 is the triangular number n(n-1)/2 just before row n, so the two
            // checks below skip k = 1 and k = 2.
            int tempIndex = (1 + tempCount - 1) * (tempCount - 1) / 2;
            if (i == (tempIndex + 1)) {
                //此时另一个数为1，不需要处理
                continue;
            }
            if (i == (tempIndex + 2)) {
                //此时另一个数为2，不需要处理
                continue;
            }
            int currentNumber = tempCount - ((tempCount + 1) * tempCount / 2 - i);
            if (!(mode == 2 && currentNumber <= maxNNumber)) {
                // The list was cleared above, so it holds only this mode's candidates.
                candidateIndexes.add(i);
            }
        }
    }

    private void updateAnswer() {
        // Only a two-number question gets an answer; if no question was ever picked, nothing is
        // published.
        if (questionData.getValue() != null) {
            if (questionData.getValue().length == 2)
                answerData.setValue(repository.fetchAnswer(questionData.getValue()));
        }
    }

    private void pickQuestion() {
        // With no candidates the previous question stays, and updateAnswer recomputes its answer.
        if (candidateIndexes.size() == 0) {
            return;
        }
        //随机数
        int randIndex = (int) (Math.random() * candidateIndexes.size());
        int candidate = candidateIndexes.get(randIndex);
        // Removing the candidate only affects this list until the next buildCandidates, which
        // refills it on every generateQuestion.
        candidateIndexes.remove(randIndex);
        int n = (int) (Math.sqrt(candidate * 2) + 0.5);
        int secondNumber = n - ((n + 1) * n / 2 - candidate);
        int firstNumber = n;
        //随机交换两个数的顺序
        int rand = (int) (Math.random() * 2);
        if (rand == 0) {
            firstNumber = n - ((n + 1) * n / 2 - candidate);
            secondNumber = n;
        }
        questionData.setValue(new int[]{firstNumber, secondNumber});
        Log.e(TAG, "questionIndex = " + candidate + ";" + firstNumber + "*" + secondNumber);
    }

    /**
     * 设置是否播放声音
     */
    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    // 页面使用的图片数据
    public int[] getImageIds() {
        return imageIds;
    }

    // 页面使用的题目
    public MutableLiveData<int[]> getQuestionData() {
        return questionData;
    }

    // 页面使用的答案
    public MutableLiveData<int[]> getAnswerData() {
        return answerData;
    }

    /**
     * Content is published and the voice started before a new question is drawn for the page.
     */
    public void loadImage(int index) {
        contentData.setValue(repository.fetchQuestion(index));
        playImageVoice(index);
        generateQuestion();
    }

    public MutableLiveData<VerifyQuestion> getContentData() {
        return contentData;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Order matters: candidates must be rebuilt before picking, and the answer is derived from the
     * question just published.
     */
    public void generateQuestion() {
        buildCandidates();
        pickQuestion();
        updateAnswer();
    }
}
