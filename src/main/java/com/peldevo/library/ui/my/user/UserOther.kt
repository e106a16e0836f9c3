/*
 * A plain serializable record of a user profile, built either empty or from a full argument list,
 * with toString giving a one-line dump of its fields for logs.
 */
package com.peldevo.library.ui.my.user

import java.io.Serializable

class UserOther : Serializable {
    var id: String = "" // 用户id
    var name: String = "" // 姓名
    var sex: String = "" // 性别
    var college: String = "" // 所属院系
    var major: String = "" // 专业
    var classes: String = "" // 班级
    var type: String = "" // 用户类型
    var avatar: String = "" // 头像
    var email: String = "" // 邮箱
    var phone: String = "" // 电话号码
    var nick: String = "" //nickname昵称
    var token: String? = null // token
    var secret: Int = 0

    /**
     * Every field listed already defaults to empty, so this leaves token null and secret 0.
     */
    constructor() {
        id = ""
        name = ""
        sex = ""
        college = ""
        major = ""
        classes = ""
        type = ""
        avatar = ""
        email = ""
        phone = ""
        nick = ""
    }

    /**
     * type and token are not parameters, so they stay empty and null; img is stored in avatar and
     * nickname in nick.
     */
    constructor(
        id: String,
        name: String,
        sex: String,
        college: String,
        major: String,
        classes: String,
        img: String,
        email: String,
        phone: String,
        nickname: String,
        secret: Int
    ) {
        this.id = id
        this.name = name
        this.sex = sex
        this.college = college
        this.major = major
        this.classes = classes
        this.avatar = img
        this.email = email
        this.phone = phone
        this.nick = nickname
        this.secret = secret
    }

    /**
     * The labels follow the constructor names (img, nickname, class), type is left out, and token
     * is printed twice, under both the password and token labels.
     */
    override fun toString(): String {
        return ("User{"
                + "nickname='" + nick + '\'' + ", id='" + id + '\'' + ", name='" + name + '\'' + ", sex='" + sex + '\'' + ", college='" + college
                + '\'' + ", major='" + major + '\'' + ", class='" + classes + '\'' + ", img='" + avatar + '\'' + ", email='" + email + '\'' + ", phone='"
                + phone
                + '\'' + ", password='" + token + '\'' + ", secret=" + secret + ", token=" + token + '}')
    }
}
