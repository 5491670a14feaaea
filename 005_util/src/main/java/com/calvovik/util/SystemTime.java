/*
 * Checks that the clocks a program sees agree by comparing the JVM's current time with the
 * modification time of a freshly created file in the user's home directory. With two arguments, it
 * also compares that time with an epoch value in seconds and an HHMM local time, both supplied
 * from outside the JVM. main prints each value it reads and flags gaps over 1 second for the file,
 * 5 minutes for local time and 10 seconds for the epoch.
 */
package com.calvovik.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class SystemTime {

	static final String usage = "Usage: SystemTime [9-digit-epoch-time-in-secs localtime-String]";

	public static void main(String[] args) throws Exception {

		// The fixed positions of hours (0-2) and minutes (3-5) in this pattern are what the
		// substring calls below rely on.
		final String BFARM_TIMESTAMP_FORMAT = "HH:mm:ss";
		
		// With zero or one argument only the file comparison runs; exactly two arguments enable
		// the outside-time comparisons.
		if (args != null && args.length > 2){
			System.out.println("Too many arguments:\n" + usage);
			System.exit(1);
		}
		
		// -1 marks an absent epoch; supplied seconds become milliseconds, e.g. 123456789 becomes
		// 123456789000.
		long opSysEpochMS = -1;
		String opSysLocalTime = null;
		if (args != null && args.length == 2){
			opSysEpochMS = Long.parseLong(args[0]) * 1000;
			opSysLocalTime = args[1];
		}
		
		String fileName = System.getProperty("user.home") + System.getProperty("file.separator") + "SystemTest.log";
		File 	testFile = new File(fileName);
		// The file is deleted and recreated so that lastModified reflects the current moment and
		// not an older write.
		if (testFile.exists()) {
			testFile.delete();
		}
		testFile.createNewFile();
		long	fileTimeStamp = testFile.lastModified();
		
		Date myDate = new Date();
		long	systemTimeStamp = System.currentTimeMillis();
		String systemDateString = new Date(systemTimeStamp).toString();
		System.out.println("Java system date   : " + systemDateString);
		Date fileDate = new Date(fileTimeStamp);
		String fileDateString = fileDate.toString();
		System.out.println("File creation date : " + fileDateString);
		System.out.println("File creation stamp: " + fileTimeStamp);
		// A file stamp 1000 ms away from the system time is not reported; 1001 ms is.
		if (Math.abs(fileTimeStamp - systemTimeStamp)  > 1000){
			System.out.println("Times are different");
		}
		System.out.println("Java epoch time    : " + systemTimeStamp);
		
		Calendar gc = new GregorianCalendar();
		gc.setTime(myDate);
		
		SimpleDateFormat sdf = new SimpleDateFormat(BFARM_TIMESTAMP_FORMAT);
		String logTimeStr = sdf.format(gc.getTime());
		System.out.println("Gregorian epoch    : " + gc.getTime().getTime());
		System.out.println("SimpleDateFormat   : " + logTimeStr);
		// This prints HHMM, e.g. "14:07:30" becomes "1407", the same layout the second argument is
		// parsed in.
		System.out.println("System time        : " + logTimeStr.substring(0, 2) + logTimeStr.substring(3, 5));
		// A length over 3 allows substring(2, 4); e.g. "2359" gives 23*60+59 = 1439 minutes.
		if (opSysLocalTime != null && opSysLocalTime.length() > 3){
			System.out.println("Opsys localtime    : " + opSysLocalTime);
			
			long opSysHH = Long.parseLong(opSysLocalTime.substring(0, 2));
			long opSysMM = Long.parseLong(opSysLocalTime.substring(2, 4));
			long opSysMins = opSysHH*60 + opSysMM;
			long javaHH = Long.parseLong(logTimeStr.substring(0, 2));
			long javaMM = Long.parseLong(logTimeStr.substring(3, 5));
			long javaMins = javaHH*60 + javaMM;
			// Minutes since midnight are compared round the day, so times on either side of
			// midnight are a few minutes apart, not nearly 1440.
			long diffMins = Math.abs(javaMins-opSysMins);
			// For example, Java 00:02 (2) and outside time 23:58 (1438) give |2-1438| = 1436, then
			// 1440-1436 = 4, which stays under the threshold.
			diffMins = Math.min(diffMins, 24*60 - diffMins);
			if (diffMins > 5){
				System.out.println("Times are different - difference = " + diffMins + " mins");
			}
		}
		// An argument of "-1" becomes -1000 after the multiplication, so that value is treated as
		// absent too.
		if (opSysEpochMS != -1 && opSysEpochMS != -1000) {
			System.out.println("Opsys epoch time   : " + opSysEpochMS);
			// report a deviation of more than 10 seconds
			if (Math.abs(opSysEpochMS - systemTimeStamp) > 10000){
				// Integer division truncates the gap to whole seconds, e.g. 12500 ms prints as 12
				// secs.
				System.out.println("Times are different - difference = " + (Math.abs(opSysEpochMS - systemTimeStamp)/1000) + " secs");
			}
		}
	}

}
