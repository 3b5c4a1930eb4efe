/*
 * The class only names its partner: anotherName holds DeamonServiceB's full class name as a plain
 * string, which must follow that class's package and name by hand.
 */
package com.dravitia.gleesdk.apiwrapper.deamonservices;

/**
 * One of the two keep-alive services: when it is destroyed, RestartReceiver starts DeamonServiceB.
 */
public class DeamonServiceA extends DeamonService {
    public DeamonServiceA() {
        anotherName = "com.dravitia.gleesdk.apiwrapper.deamonservices.DeamonServiceB";
    }
}
