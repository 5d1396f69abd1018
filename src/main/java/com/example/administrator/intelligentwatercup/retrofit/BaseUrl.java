package com.example.administrator.intelligentwatercup.retrofit;

public class BaseUrl {
    //base url: the system property smartcup.base.url points the app at another server (e.g. the stand-in on this machine)
    public static final String BASE_URL = System.getProperty("smartcup.base.url", "http://api.cup-service.example:9547/smartCup/app/");
}
