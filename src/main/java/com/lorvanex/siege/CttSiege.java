package com.lorvanex.siege;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The mod's entry point. */
public class CttSiege {
    public static final String MODID = "cttsiege";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);
}
