package com.torvafen.http.model;

/**
 * TeacherCheck 状态枚举
 */
public enum TeacherCheckType {
    /**
     * Serialized by name, so renaming a constant breaks reading stored values.
     */
    CHECKED, // 签到
    LATE, // 迟到
    NOTCOMMIT // 未提交
}
