/*
 * Turns buffered hex-text packets from a tracker into per-minute step records and per-five-minute
 * sleep records. Each method first rebuilds payload strings from the packets. It then decodes a
 * four-byte big-endian seconds timestamp followed by samples. The timestamp is shifted by the zone
 * offset captured when the object is built, and all times are formatted with one shared formatter
 * in the default time zone.
 */
package com.belnolix.devicelib.tracker.protocol.entity;

import android.annotation.SuppressLint;

import com.belnolix.devicelib.base.protocol.entity.SleepData;
import com.belnolix.devicelib.base.protocol.entity.StepData;
import com.belnolix.devicelib.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AnalyzeFuntion {
	Calendar cal= Calendar.getInstance(Locale.getDefault());
    /**
     * Raw zone offset in seconds, without daylight saving, subtracted from device timestamps; at
     * UTC+8 this removes 28800 seconds.
     */
    int zoneOffset=cal.get(Calendar.ZONE_OFFSET) /1000;
	private SimpleDateFormat foo = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
	@SuppressLint({ "DefaultLocale", "SimpleDateFormat" }) 
	public  List<StepData> analyzeStepData(List<String> stepDatas){
		List<String> jiedata=new ArrayList<String>();
		List<StepData> stepDataList=new ArrayList<StepData>();
		for(int i=0;i<stepDatas.size();i++){
			String value=stepDatas.get(i);
			// Characters 2–4 are the second byte of the packet; the payload drops the first two
			// bytes and the last one.
			String head=value.substring(2, 4);
			String value1=value.substring(4, value.length()-2); //"FE 04 00 002D0000 0000 0000 0000 0000 0000 0000 0000"
             // A "01" packet opens a record and takes in the next packet when that one is "02"; a
             // "02" packet is only ever used this way.
             if("01".equals(head)){
            	 if(i<stepDatas.size()-1){
            		 String s1=stepDatas.get(i+1);
            		 String head1=s1.substring(2, 4);
            		 String value2=s1.substring(4, s1.length()-2); //0000 00B6 B61D 7660
				if("02".equals(head1)){
					 jiedata.add(value1+value2);
				}else{
					 jiedata.add(value1);
				}
            	 }else if(i==stepDatas.size()-1){
            		 jiedata.add(value1);
            	 }
             }
		}
		for(int j=0;j<jiedata.size();j++){
			String value=jiedata.get(j);
			value=value.replace(" ", "").toUpperCase();  //002D00000000000000000000000000002D2D00000000B6B6B61D7C607C607B607B607B607A607A60
			byte[] temBytes=Util.hexStringToByte(value);
			// Bytes 0–3 form a big-endian second count; for example, 00 2D 00 00 gives 45*65536 =
			// 2949120.
			long date=(long)(temBytes[0]&0xff)*16777216+(temBytes[1]&0xff)*65536+(temBytes[2]&0xff)*256+(temBytes[3]&0xff);
			long date1=date-zoneOffset;  //85 F6 2A 16
			long time=date1;
		   	int timechance=0;  //间隔时间
			
			// The remaining bytes are read in pairs of step count and calorie value, one pair per
			// minute: the pair at bytes 4–5 falls at the timestamp, and bytes 6–7 fall sixty
			// seconds later.
			for(int k=4;k<temBytes.length;k+=2){
				StepData stepData=new StepData();
				int stepdata=(temBytes[k]&0xff);
				int calorie=(temBytes[k+1]&0xff);
				long stepTime=(time+60*timechance)*1000;   
				timechance++;
				Date d = new Date(stepTime);
				String str = foo.format(d.getTime());
				// The first ten characters of the formatted time give the yyyy-MM-dd day key.
				str=str.substring(0,10);  //日期
				stepData.setSteptime(foo.format(d.getTime()));
				stepData.setStepdata(stepdata);
				stepData.setCaloriedata(calorie);
				stepData.setMarktime(str);
				stepData.setUtctime(stepTime);
				stepDataList.add(stepData);
			}
        }
		return stepDataList;
    }
    @SuppressLint("DefaultLocale") 
	public  List<SleepData> analyzeSleepData(List<String> sleepDatas){
		List<String> jiedata=new ArrayList<String>();
		List<SleepData> sleepDataList=new ArrayList<SleepData>();
		for(int i=0;i<sleepDatas.size();i++){
			 String value=sleepDatas.get(i);
			 // Only the last byte is dropped here; the header stays, so the timestamp sits at
			 // bytes 2–5.
			 String value1=value.substring(0, value.length()-2);
			 jiedata.add(value1);
        }
		for(int j=0;j<jiedata.size();j++){
			String value=jiedata.get(j);
			value=value.toString().replace(" ", "").toUpperCase();  //1B1B1B1B1A1A1A1A1A1A1A1919191818181717
			byte[] temBytes=Util.hexStringToByte(value);
			long date=(long)(temBytes[2]&0xff)*16777216+(temBytes[3]&0xff)*65536+(temBytes[4]&0xff)*256+(temBytes[5]&0xff);
			long date1=date-zoneOffset;  //85 F6 2A 16
			long time=date1;
			// Each byte after the timestamp is one sleep sample, spaced five minutes apart; byte 8
			// lands 600 seconds after the start.
			for(int i=6;i<temBytes.length;i++){
				SleepData sleepData=new SleepData();
				int sleepdata=(temBytes[i]&0xff);
				//得到日期数据
				long date2=time+300*(i-6);
				long date3=date2*1000;
				Date d = new Date(date3);
				String str = foo.format(d.getTime());   //str为时间
				sleepData.setSleeptime(date2);
				sleepData.setSleepdata(sleepdata);   
				int hour=Integer.valueOf(str.substring(11, 13));
				// Samples after noon are filed under the next day by adding twelve hours: 23:10
				// becomes 11:10 the following day, while 12:30 keeps its own date because its hour
				// is 12.
				if(hour<=12){
					sleepData.setMarktime(str.substring(0, 10));
				}else{
					long date4=(date3+12*60*60*1000);
					Date d1 = new Date(date4);
					String str1 = foo.format(d1.getTime());
					sleepData.setMarktime(str1.substring(0, 10));
				}
				sleepDataList.add(sleepData);
			}	
		}
		return sleepDataList;
	}
}
