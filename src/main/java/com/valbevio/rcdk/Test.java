/*
 * Holds standalone helpers run from main. compute raises a value to the power 0.8, and the two
 * cycle methods split a TargetModel's start-to-end span into fixed-length repeat windows to find
 * the one holding the current time. Both return null when now lies outside that span.
 */
package com.valbevio.rcdk;

import com.valbevio.rcdk.model.TargetModel;

import java.text.ParseException;
import java.util.Date;

public class Test {
	public static void main(String[] args) throws ParseException {
		System.out.println(compute(700.0F, 100.0F));
	}

	public static float compute(float 前3次1小时 ,float 奖励){
		// For main's input, 700 raised to the power 0.8 is about 188.9.
		return (float) (Math.pow(前3次1小时, 0.8));
	}
	
	@FunctionalInterface
	static interface SS{
		void ss();
	}
	
	public static Date getCurCycleStartDate(TargetModel targetNode){
		
		int repeatType = targetNode.repeatType;
		// Day gives 1, week 7 and month a fixed 30 days; any other repeat type keeps the default
		// of 1 day.
		int cycleDay = 1;
		if(repeatType == TargetModel.REPEAET_TYPE_DAY){ 
			cycleDay = 1;
		}else if(targetNode.repeatType == TargetModel.REPEAET_TYPE_WEEK){
			cycleDay = 7;
		}else if(targetNode.repeatType == TargetModel.REPEAET_TYPE_MONTH){
			cycleDay = 30;	
		}
		
		
		Date curTime = new Date();
		Date endDate = targetNode.getEndDateTime();
		if(curTime.before(targetNode.getStartDateTime()) || curTime.after(endDate)){
			return null;
		}
		
		Date startCycle = targetNode.getStartDateTime();
		Date endCycle = new Date();
		
		
		// cycleDay times the long literals is computed in long, so 30 days, 2,592,000,000 ms, does
		// not overflow int's 2,147,483,647 limit. Each window end is clamped to the target's end.
		endCycle.setTime(startCycle.getTime() + cycleDay * 24l * 60l * 60l * 1000l);
		if(endCycle.after(endDate)){
			endCycle.setTime(endDate.getTime());
		}
		
		while(true){
			// Both bounds are strict, so only a time inside a window returns that window's start.
			// Otherwise the start steps forward one cycle.
			if(startCycle.before(curTime) && endCycle.after(curTime)){
				return startCycle;
			}
			startCycle.setTime(startCycle.getTime() + cycleDay * 24l * 60l * 60l * 1000l);
			// The loop ends once a stepped start passes or reaches the target's end, returning
			// that start.
			if(startCycle.after(endDate)){
				return startCycle;
			}
			
			endCycle.setTime(startCycle.getTime() + cycleDay * 24l * 60l * 60l * 1000l);
			if(endCycle.after(endDate)){
				endCycle.setTime(endDate.getTime());
			}
			if(!startCycle.before(endDate)){
				return startCycle;
			}
			
		}
	
	}
	
	
	public static Date getCurCycleEndDate(TargetModel targetNode){
		
		int repeatType = targetNode.repeatType;
		int cycleDay = 1;
		if(repeatType == TargetModel.REPEAET_TYPE_DAY){ 
			cycleDay = 1;
		}else if(targetNode.repeatType == TargetModel.REPEAET_TYPE_WEEK){
			cycleDay = 7;
		}else if(targetNode.repeatType == TargetModel.REPEAET_TYPE_MONTH){
			cycleDay = 30;	
		}
		
		Date startCycle = targetNode.getStartDateTime();
		Date curTime = new Date();
		Date endDate = targetNode.getEndDateTime();
		
		if(curTime.before(targetNode.getStartDateTime()) || curTime.after(endDate)){
			return null;
		}
		
		Date endCycle = new Date();
		endCycle.setTime(startCycle.getTime() + cycleDay * 24l * 60l * 60l * 1000l);
		
		if(endCycle.after(endDate)){
			endCycle.setTime(endDate.getTime());
		}
		
		while(true){
			if(startCycle.before(curTime) && endCycle.after(curTime)){
				break;
			}
			
			// Unlike the start method, a current time exactly equal to the window end also selects
			// that window.
			if(endCycle.equals(curTime)){
				break;
			}
			
			startCycle.setTime(startCycle.getTime() + cycleDay * 24l * 60l * 60l * 1000l);
			if(startCycle.after(endDate)){
				return endCycle;
			}
			
			endCycle.setTime(startCycle.getTime() + cycleDay * 24l * 60l * 60l * 1000l);
			if(endCycle.after(endDate)){
				endCycle.setTime(endDate.getTime());
			}
			if(!startCycle.before(endDate)){
				return endCycle;
			}
		}
		
		// A daily target takes the end time's hour and minute
		if(targetNode.repeatType == TargetModel.REPEAET_TYPE_DAY){
			startCycle.setHours(endDate.getHours());
			startCycle.setMinutes(endDate.getMinutes());
			return startCycle;
		}
		return endCycle;
	
	}
	
	/**
	 * Prints how many arguments were passed, so ss() prints 0 and ss(1, 2) prints 2.
	 */
	public static void ss(int ...dd){
		System.out.println(dd.length);
		
		
	}
	
	
}
