/*
 * Body of the service's poll thread: until stopped is set it posts message 0 to the service
 * handler, then sleeps freshTime milliseconds; an interrupt is printed and the loop continues.
 */
package com.galvizo.service;

import android.os.Message;

/**
 * <p>Title: 消息轮循器</p>
 * <p>Description: 消息后台轮循器，定时通知服务请求数据</p>
 */
final class MessagePoller implements Runnable{

	final MessageGetor service;

	MessagePoller(final MessageGetor messageGetor){
		service = messageGetor;
	}

	@Override
	public final void run() {
		while(true){
			if(service.stopped || service.stopped){
				break;
			}
			if(service.handler != null){
				Message msg = service.handler.obtainMessage(0);//得到一个消息
				msg.sendToTarget();
				try{
					Thread.sleep(service.freshTime);//让线程睡眠多久
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			}
		}
	}
}
