package com.bm.library;

// SKELETON: to be written
public class Info {
}
