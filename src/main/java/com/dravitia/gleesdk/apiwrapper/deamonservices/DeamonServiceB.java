/*
 * The class only names its partner: anotherName holds DeamonServiceA's full class name as a plain
 * string, which must follow that class's package and name by hand.
 */
package com.dravitia.gleesdk.apiwrapper.deamonservices;

/**
 * One of the two keep-alive services: when it is destroyed, RestartReceiver starts DeamonServiceA.
 */
public class DeamonServiceB extends DeamonService {
    public DeamonServiceB() {
        anotherName = "com.dravitia.gleesdk.apiwrapper.deamonservices.DeamonServiceA";
    }
}
