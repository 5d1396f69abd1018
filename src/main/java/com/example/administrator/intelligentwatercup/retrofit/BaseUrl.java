package com.example.administrator.intelligentwatercup.retrofit;

public class BaseUrl {
    //base url
    public static final String BASE_URL = "http://api.cup-service.example:9547/smartCup/app/";
}
