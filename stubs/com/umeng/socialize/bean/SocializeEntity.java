// Stand-in for the Umeng social entity (com.umeng.socialize.bean.SocializeEntity): the social
// service (descriptor) a share or revoke answer comes from.
package com.umeng.socialize.bean;

public class SocializeEntity {

    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public String toString() {
        return descriptor;
    }
}
