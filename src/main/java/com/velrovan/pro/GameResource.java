/*
 * Holds one file path string for a game resource.
 */
package com.velrovan.pro;

class GameResource {
    String filePath;
}
