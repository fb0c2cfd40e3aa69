/*
 * Abstract model base that gives each subclass, on construction, an ApiService from ApiClient, a
 * new Gson, the DatabaseManager singleton and an empty typed list.
 */
package com.elrolor.cjp.common.base;

import com.google.gson.Gson;
import com.elrolor.cjp.common.manager.DatabaseManager;
import com.elrolor.cjp.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Model基类
 */

public abstract class BaseModel<T> {
    public ApiService mApi = null;
    public Gson mGson = null;
    public DatabaseManager mMDBManager = null;

    /**
     * Typed list for subclasses, created empty in the constructor.
     */
    protected List<T> datas;


    public BaseModel() {
        mApi = ApiClient.getService(ApiService.class);
        mGson = new Gson();
        mMDBManager = DatabaseManager.getInstance();
        datas = new ArrayList<>();
    }


}
