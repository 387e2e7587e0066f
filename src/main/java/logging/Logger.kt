package logging

typealias Logger = jmjou.Logger
typealias Logger2 = jmjou.Logger
