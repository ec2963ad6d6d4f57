#!/usr/bin/env python3
"""STAND-IN for the maker's cross-promotion (house-ad) server, which can't be had here.

It answers what the app asks of it, on this machine:
  GET  /main_9/<appCode>, /exit_9/<appCode>  the other-apps list of apps.json, as JSON {"data": [...]}
  POST /app_name                             the app-name report (form app_name, package); it is kept
                                             in reports.log beside this file and answered {"status": "ok"}
  GET  /privacy.html                         a plain privacy page
Usage: python3 stubs/promo_server/server.py [port]   (default 8089, AppConfig.baseUrl's port)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body, kind='application/json'):
        data = body.encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', kind + '; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        parts = self.path.strip('/').split('/')
        if len(parts) == 2 and parts[0] in ('main_9', 'exit_9') and parts[1]:
            with open(os.path.join(HERE, 'apps.json'), encoding='utf-8') as f:
                self.answer(200, f.read())
        elif self.path == '/privacy.html':
            self.answer(200, '<html><body><h1>Privacy policy</h1><p>This app keeps your photos on your device.'
                             '</p></body></html>', 'text/html')
        else:
            self.answer(404, json.dumps({'error': 'not found'}))

    def do_POST(self):
        length = int(self.headers.get('Content-Length') or 0)
        form = parse_qs(self.rfile.read(length).decode('utf-8'))
        if self.path != '/app_name' or 'app_name' not in form:
            self.answer(400, json.dumps({'error': 'app_name missing'}))
            return
        with open(os.path.join(HERE, 'reports.log'), 'a', encoding='utf-8') as f:
            f.write('%s\t%s\n' % (form['app_name'][0], form.get('package', [''])[0]))
        self.answer(200, json.dumps({'status': 'ok'}))


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
    print('promotion stand-in on http://localhost:%d/' % port, flush=True)
    HTTPServer(('localhost', port), Handler).serve_forever()
