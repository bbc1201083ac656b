package com.belrotro.a3355app

import com.belrotro.a3355app.data.local.UserManager
import org.junit.Test

class AccountTest : AppTest() {
    @Test
    fun registerLogOutAndLogInAgain() {
        val account = "user${System.nanoTime()}"
        clickIcon("我的")
        clickText("登录/注册")
        clickText("没有账号？去注册")
        type("账号", account)
        type("密码", "secret")
        type("昵称（可选）", "阿明")
        clickText("注册")
        waitForText("没有账号？去注册") // back on the login page, logged in
        clickIcon("返回")
        waitForText("账号: $account")
        clickText("设置")
        clickText("退出登录")
        waitForText("未登录")
        clickIcon("返回")
        clickText("登录/注册")
        type("账号", account)
        type("密码", "wrong")
        clickText("登录")
        waitForText("账号或密码错误")
        type("密码", "secret")
        clickText("登录")
        waitForText("阿明")
    }

    @Test
    fun aTakenAccountIsRefused() {
        val account = "taken${System.nanoTime()}"
        logIn("先来者", account)
        UserManager.logout()
        clickIcon("我的")
        clickText("登录/注册")
        clickText("没有账号？去注册")
        type("账号", account)
        type("密码", "other")
        clickText("注册")
        waitForText("账号已存在")
    }
}
