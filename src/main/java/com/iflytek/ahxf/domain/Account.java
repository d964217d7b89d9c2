/*
 * Database entity for the framework's annotation mapping: each annotated field is a column of
 * PAA_ACCOUNT and id is the primary key. Boxed types let every column, orderNum too, be null when
 * unset.
 */
package com.iflytek.ahxf.domain;

import com.iflytek.android.framework.db.Column;
import com.iflytek.android.framework.db.Entity;

/**
 * Stored in PAA_ACCOUNT. The id is assigned by the database when a row is first saved.
 */
@Entity(table = "PAA_ACCOUNT")
public class Account {

    @Column(pk = true)
    private Integer id;
    @Column
    private String userId;
    @Column
    private String loginName;
    @Column
    private Integer orderNum;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }
}
