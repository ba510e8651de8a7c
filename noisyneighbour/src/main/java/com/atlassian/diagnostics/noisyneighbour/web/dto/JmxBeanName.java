/*
 * Holds one immutable MBean server name; the no-argument constructor leaves it null.
 */
package com.atlassian.diagnostics.noisyneighbour.web.dto;

/**
 * DTO to hold MBeanServer name.
 */
public class JmxBeanName {

    public final String name;

    public JmxBeanName() {
        this.name = null;
    }

    public JmxBeanName(String name){
        this.name = name;
    }
}
