package com.melnovio.shark.vpn.http

/**
 * Backend answer: code 0 is success; ipinfo carries the caller's IpInfo as a JSON string.
 */
class BaseResult<T>(var code: Int, var msg: String?, var result: T, var ipinfo: String?)
