/*
 * A process-wide event bus: post pushes any object into one serialized PublishProcessor, and
 * toFlowable gives each subscriber only the events of the requested type.
 */
package com.hj.devices.bus;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * 基于RxJava的事件总线
 */
public class RxBus {
    /**
     * toSerialized lets post be called from several threads; a PublishProcessor keeps nothing, so
     * events posted before anyone subscribes are lost.
     */
    private final FlowableProcessor<Object> mBus = PublishProcessor.create().toSerialized();

    /**
     * The holder class creates the single instance on the first call to get, and class loading
     * ensures only one is made.
     */
    private static class Holder {
        private static final RxBus BUS = new RxBus();
    }

    public static RxBus get() {
        return Holder.BUS;
    }

    /**
     * 发送事件
     */
    public void post(Object event) {
        mBus.onNext(event);
    }

    /**
     * 接收指定类型的事件
     */
    public <T> Flowable<T> toFlowable(Class<T> type) {
        // ofType passes instances of the type and its subclasses and casts them to it.
        return mBus.ofType(type);
    }
}
