/*
 * Plain holder pairing a project key with its project name.
 */
package com.elvitra.newmanager.data.bean.login

class ExchangeProjectVO(
    val projectKey: String,
    val projectName: String
)
