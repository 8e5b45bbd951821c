package com.alnora.bdttx.service;

/** Monitor object that serialises the location-driven auto-play computation (GlobalParam.playLock). */
public class AutoPlayLock {
}
