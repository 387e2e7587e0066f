package sdklogging

typealias Logger2 = jmjou.Logger
