package com.cyvetix.cultour.model;

public class Shop {
}
