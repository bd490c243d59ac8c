// Part of the gateway SDK stand-in: a request whose reply is parsed into R.
package com.alibaba.xxpt.gateway.shared.api.request;

public abstract class OapiRequest<R> {
}
