package com.torvafen.http.model;

import java.io.Serializable;

import torvafen.android.db.po.childteacher.TeacherTrainSimpleDTO;

/** A training search hit: a training as the training list shows it. */
public class TeacherTrainSearchDTO extends TeacherTrainSimpleDTO implements Serializable {
}
