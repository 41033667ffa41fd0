/*
 * Provides a static per-thread timer: startTimer stores the current time in a ThreadLocal, and
 * endTimer converts the difference into the unit picked by one of the mode constants.
 */
package com.quavedex.framework.util;

/**
 * Measures the time elapsed between startTimer and endTimer on the same thread.
 */ 
public class ExecutionTime { 
		public static final int MilliSecondMode = 0;		//1/1000 sec
		public static final int SecondMode = 1; 			//1 sec
		public static final int MinuteMode = 2;				//1 minute
		public static final int HourMode = 3;				//1 hour
		public static final int DayMode = 4;				//1 day
		/**
		 * Each thread starts at 0, so calling endTimer without an earlier startTimer on that
		 * thread measures from the epoch.
		 */
		private static ThreadLocal<Long> start = new ThreadLocal<Long>() {
			protected Long initialValue() {
				return 0L;
			}
		};

        public static void startTimer(){ 
        	start.set(System.currentTimeMillis()); 
        } 
        
        /**
         * MilliSecondMode and any unrecognised mode return milliseconds; 90000 ms gives 90.0 in
         * SecondMode and 1.5 in MinuteMode.
         */
        public static float endTimer(int mode){
			long end = System.currentTimeMillis();
            long elapsedTimeMillis = end-start.get();
            if(mode != MilliSecondMode ){
            	if( mode == SecondMode ){
            		return (float)elapsedTimeMillis/1000;
        		}else if( mode == MinuteMode ){
                    return (float)elapsedTimeMillis/(60*1000F); 
        		}else if( mode == HourMode ){ 
                    return (float)elapsedTimeMillis/(60*60*1000F); 
        		}else if( mode == DayMode ){ 
                    return (float)elapsedTimeMillis/(24*60*60*1000F); 
        		}
            }
            return elapsedTimeMillis; 
        } 
}
