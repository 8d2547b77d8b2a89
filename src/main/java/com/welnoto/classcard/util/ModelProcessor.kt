/*
 * Polls the server for emergency and exam notices, stores each list as JSON in shared preferences,
 * and turns the stored lists into timers that pass each notice to launchModelListener. getModel
 * runs the fetch-and-store chain and calls schedule after every exam result. schedule rereads both
 * cached lists, cancels earlier timers, fires the running notice at once and arms delayed timers
 * for later ones. The entry methods only record which mode callers have switched to.
 */
package com.welnoto.classcard.util

import android.content.Context
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welnoto.classcard.api.AppService
import com.welnoto.classcard.app.App
import com.welnoto.classcard.model.EmergencyModel
import com.welnoto.classcard.model.ExamModel
import com.welnoto.classcard.model.IModelMetadata
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

public object ModelProcessor {

    private val CONFIG_PATH = "model_config"
    private val EMERGENCY_INFO = "EMERGENCY_INFO"
    private val EXAM_INFO = "EXAM_INFO"

    /**
     * 应急和考试数据的持久化配置
     */
    internal val rxPreference: RxSharedPreferences by lazy {
        // Created on first use, so App.instance must already be available.
        RxSharedPreferences.create(App.instance.getSharedPreferences(CONFIG_PATH, Context.MODE_PRIVATE))
    }

    /**
     * 当前运行模式
     */
    var currentModel = Model.NORMAL
        private set

    /**
     * 当前应急模式
     */
    var currentEmergency : EmergencyModel? = null
        private set

    /**
     * 当前考试模式
     */
    var currentExam: ExamModel? = null
        private set

    /**
     * 模式流转的对外触发事件
     */
    var launchModelListener : ((model: IModelMetadata) -> Unit) = {}

    private val launchCompositeDisposable by lazy { CompositeDisposable() }

    /**
     * Network polling and launch timers use separate containers so each can be reset without
     * cancelling the other.
     */
    private val netCompositeDisposable by lazy { CompositeDisposable() }

    fun destroy(){
        netCompositeDisposable.clear()
        launchCompositeDisposable.clear()
    }

    fun getModel() {
        // Clearing first stops repeated calls from stacking several polling chains.
        netCompositeDisposable.clear()
        val disposable = AppService.getInstance().getEmerNotice()
            .observeOn(Schedulers.io())
            .flatMap {
                // The emergency list is stored before the exam request is made. A failure anywhere
                // resubscribes after five minutes from the emergency request, and a completed
                // chain repeats five minutes later.
                rxPreference.getString(EMERGENCY_INFO).set(Gson().toJson(it))
                AppService.getInstance().getExamNotice() }
            .retryWhen { it.flatMap { Observable.timer(5, TimeUnit.MINUTES)  } }
            .repeatWhen { it.flatMap { Observable.timer(5, TimeUnit.MINUTES)  } }
            .subscribeBy (
                onError = {
                    schedule()
                },
                onNext = {
                    rxPreference.getString(EXAM_INFO).set(Gson().toJson(it))
                    schedule()
                }
            )
        netCompositeDisposable.add(disposable)
    }

    internal fun schedule() {
        val emerModelList = mutableListOf<EmergencyModel>()
        val examModelList = mutableListOf<ExamModel>()
        try {
            // A missing or malformed entry throws and is caught here, which leaves that list and
            // any list read after it empty.
            emerModelList.addAll(Gson().fromJson(rxPreference.getString(EMERGENCY_INFO).get(), object : TypeToken<List<EmergencyModel>>(){}.type))
            examModelList.addAll(Gson().fromJson(rxPreference.getString(EXAM_INFO).get(), object : TypeToken<List<ExamModel>>(){}.type))
        } catch (e: Exception) {
            print(e.message)
        }
        val currentTimeMillis = System.currentTimeMillis()
        // Cancels timers from the previous run so rescheduling does not fire a notice twice.
        launchCompositeDisposable.clear()

        // 是否有正在开启的应急模式
        val currentEMER = emerModelList.filter { TimeUtil.str2long(it.start) < currentTimeMillis && currentTimeMillis < TimeUtil.str2long(it.stop) }
            .sortedWith(kotlin.Comparator { o1, o2 -> compareValues(TimeUtil.str2long(o1.start), TimeUtil.str2long(o2.start)) })
            .lastOrNull()
        // 是否有正在开启的考试
        val currentExam = examModelList.filter { TimeUtil.str2long(it.subject.display) < currentTimeMillis && currentTimeMillis < TimeUtil.str2long(it.subject.stop) }
            .sortedWith(kotlin.Comparator { o1, o2 -> compareValues(TimeUtil.str2long(o1.subject.display), TimeUtil.str2long(o2.subject.display)) })
            .lastOrNull()
        // 开启当前应急
        if (currentEMER != null) {
            // When more than one emergency is running, the one with the latest start wins. For
            // example, at 9:45 one that started at 9:30 beats one that started at 9:00. An exam is
            // only launched when no emergency is running.
            notify(currentEMER)
        }
        // 开启当前考试
        if (currentExam != null && currentEMER == null) notify(currentExam)

        // 在当前时间之后开始的全部应急和考试
        emerModelList.filter { currentTimeMillis <= TimeUtil.str2long(it.start) }.forEach {
            // The delay is the start time minus now. A start 60000 ms ahead arms a 60000 ms timer.
            // A start equal to now passes this filter with delay 0, while the running checks above
            // use strict comparisons.
            notify(it, TimeUtil.str2long(it.start) - currentTimeMillis)
        }
        examModelList.filter { currentTimeMillis <= TimeUtil.str2long(it.subject.display)}.forEach {
            notify(it, TimeUtil.str2long(it.subject.display) - currentTimeMillis)
        }
    }

    /**
     * With the default delay of 0, the listener runs on the timer's scheduler thread, not the
     * caller's thread.
     */
    private fun notify(modelMetadata: IModelMetadata, delay: Long = 0L) {
        val disposable = Observable.timer(delay, TimeUnit.MILLISECONDS)
            .subscribe { launchModelListener(modelMetadata) }
        launchCompositeDisposable.addAll(disposable)
    }

    /**
     * currentExam is left as it was; only entryNormal clears both fields.
     */
    fun entryEmergency(emergency: EmergencyModel) {
        currentEmergency = emergency
        currentModel = Model.EMERGENCY
    }

    fun entryExam(exam: ExamModel) {
        currentExam = exam
        currentModel = Model.EXAM
    }

    fun entryNormal() {
        currentEmergency = null
        currentExam = null
        currentModel = Model.NORMAL
    }

}
