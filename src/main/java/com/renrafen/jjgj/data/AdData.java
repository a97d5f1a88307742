/*
 * Process-wide store of per-ad show and click counts, keyed by the ad id as a string and persisted
 * through SPTools under "ad_report". Storage is read lazily, at most once, by whichever of
 * getAdReportList or addAdReport runs first. Every change is written back at once.
 */
package com.renrafen.jjgj.data;

import android.util.Log;

import com.renrafen.jjgj.entity.AdReport;
import com.renrafen.jjgj.entity.AdReports;
import com.renrafen.jjgj.tools.SPTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdData {
    private final static String TAG="AdData";
    private boolean hasRead= false;
    private AdReports adReports;

    private static class AdDataHolder {
        private static final AdData INSTANCE = new AdData();
    }

    public static AdData getInstance() {
        return AdDataHolder.INSTANCE;
    }

    public List<AdReport> getAdReportList() {
        if (adReports==null && !hasRead){
            adReports= (AdReports) SPTools.readObject("ad_report");
            hasRead=true;
        }
        if (adReports==null){
            adReports=new AdReports();
        }
        List<AdReport> adReportList=new ArrayList<>();
        // Builds a new list in HashMap order, so changing the list does not change the stored map.
        for (Map.Entry<String, AdReport> entry: adReports.reportHashMap.entrySet()) {
            adReportList.add(entry.getValue());
        }
        return adReportList;
    }



    public void addAdReport(AdReport adReport) {
        Log.i(TAG, "addAdReport : id "+adReport.id+"; clickTimes"+adReport.clickTimes+"; showTimes"+adReport.showTimes);
        // Reads the stored data first, so earlier counts are kept when this is called before
        // getAdReportList.
        if (adReports==null && !hasRead){
            adReports= (AdReports) SPTools.readObject("ad_report");
            hasRead=true;
        }
        if (adReports==null){
            adReports=new AdReports();
        }
        // An existing entry absorbs the new counts: stored id 7 with 2 shows and 1 click, plus 1
        // show and 0 clicks, becomes 3 shows and 1 click. Otherwise the passed object itself is
        // stored.
        AdReport adReport1=adReports.reportHashMap.get(""+adReport.id);
        if (adReport1==null){
            adReport1=adReport;
        }else {
            adReport1.showTimes+=adReport.showTimes;
            adReport1.clickTimes+=adReport.clickTimes;
        }
        adReports.reportHashMap.put(""+adReport.id,adReport1);
        SPTools.writeObject("ad_report",adReports);
    }

    public void clearAdReports() {
        if (adReports==null){
            adReports=new AdReports();
        }
        // Storage is not loaded first, so whatever was saved is overwritten with an empty map.
        adReports.reportHashMap.clear();
        SPTools.writeObject("ad_report",adReports);
    }
}
